/*
 * Four switches passed to the import save calls: box label, port label, port description and
 * mapping. The no-argument constructor turns all of them on. Swp08UploadController starts from all
 * off and turns on each flag whose checkbox was sent.
 */
package com.welvevia.hydramanager.app.swp08;

public class UpdateFlags {
	boolean boxLabel = true;
	boolean portLabel = true;
	boolean portDescription = true;
	boolean mapping = true;
	
	public UpdateFlags() {
		this(true);
	}
	
	public UpdateFlags(boolean b) {
		boxLabel = b;
		portLabel = b;
		portDescription = b;
		mapping = b;
	}
	
	public boolean isBoxLabel() {
		return boxLabel;
	}
	
	public void setBoxLabel(boolean boxLabel) {
		this.boxLabel = boxLabel;
	}
	
	public boolean isPortLabel() {
		return portLabel;
	}
	
	public void setPortLabel(boolean portLabel) {
		this.portLabel = portLabel;
	}
	
	public boolean isPortDescription() {
		return portDescription;
	}
	
	public void setPortDescription(boolean portDescription) {
		this.portDescription = portDescription;
	}
	
	public boolean isMapping() {
		return mapping;
	}

	public void setMapping(boolean mapping) {
		this.mapping = mapping;
	}
}
