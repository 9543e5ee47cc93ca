/*
 * Carries one output conflict record: source, destination and current patch port ids plus an owner
 * id. The stream constructor and write use the same order, three RemotePortID blocks then a
 * UINT32, so a record written here reads back field for field. The source label travels outside
 * that encoding and is set separately after construction.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OutputConflictData implements ADVData {
	private RemotePortID patchSource;
	private RemotePortID patchDestination;
	private RemotePortID patchCurrent;
	private UINT32 ownerId;
	
	private String sourceLabel;
	
	public OutputConflictData() {
		patchSource = new RemotePortID ();
		patchDestination = new RemotePortID ();
		patchCurrent = new RemotePortID ();
		// Uses a fixed owner value, while the port ids come from RemotePortID's own no-argument
		// constructor.
		ownerId = new UINT32 (123456L);
		
		sourceLabel = "";
	}

    public OutputConflictData(RemotePortID patchSource, RemotePortID patchDestination, RemotePortID patchCurrent, UINT32 ownerId) {
    	this.patchSource = patchSource;
    	this.patchDestination = patchDestination;
    	this.patchCurrent = patchCurrent;
    	this.ownerId = ownerId;
    	
    	sourceLabel = "";
    }

    public OutputConflictData(final InputStream bais) throws IOException {
        
    	patchSource = new RemotePortID (bais);
		patchDestination = new RemotePortID (bais);
		patchCurrent = new RemotePortID (bais);
		ownerId = new UINT32 (bais);
		
		// The label is not part of the stream, so every decoded record starts with an empty label
		// until setSourceLabel is called.
		sourceLabel = "";
    }

    @Override
    public void write(OutputStream outputStream) throws IOException {
    	patchSource.write(outputStream);
    	patchDestination.write(outputStream);
    	patchCurrent.write(outputStream);
    	ownerId.write(outputStream);
    }

    public RemotePortID getPatchSource() {
    	return patchSource;
    }

    public RemotePortID getPatchDestination() {
    	return patchDestination;
    }

    public RemotePortID getPatchCurrent() {
    	return patchCurrent;
    }

    public UINT32 getOwnerId() {
    	return ownerId;
    }

	public String getSourceLabel()
	{
		return sourceLabel;
	}

	public void setSourceLabel(String sourceLabel)
	{
		this.sourceLabel = sourceLabel;
	}

    @Override
    public String toString() {
		// Leaves out the source label.
		return "OutputConflictData [patchSource=" + patchSource + ", patchDestination=" + patchDestination + ", patchCurrent=" + patchCurrent + ", ownerId=" + ownerId + "]";
    }

}
