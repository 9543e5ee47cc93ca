/*
 * Records the slot id and model number of a module together with a table of named options.
 */
package com.welvevia.hydramanager.app.portlabels;

import java.util.Hashtable;

/**
 * A description of a modular element within a resource box.
 */
public class ModuleDescription {
	int slotId;
	String modelNum;
	/**
	 * A Hashtable, so null keys or values throw NullPointerException. addOption replaces the value
	 * of an existing key, and getOptions returns this live table.
	 */
	Hashtable<String, Object> options = new Hashtable<String, Object>();

	/**
	 * The default description uses slot -1 and an empty model number.
	 */
	public ModuleDescription(){
		this(-1, "");
	}
	public ModuleDescription(int slotId, String modelNum){
		this.slotId = slotId;
		this.modelNum = modelNum;
	}

	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public String getModelNum() {
		return modelNum;
	}

	public void setModelNum(String modelNum) {
		this.modelNum = modelNum;
	}

	public Hashtable<String, Object> getOptions() {
		return options;
	}

	public void addOption(String desc, Object val){
		options.put(desc, val);
	}
}
