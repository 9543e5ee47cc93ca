/*
 * Supplies the send command for a virtual patchbay table change: the factory creates a command for
 * its KLV key, and the change type and hid given to the constructor are then set on it.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvVirtualPatchbaysChangesCmd;

public class VirtualPatchbaysChangesCmdBehaviour  extends DefaultNonBlockingCmdBehaviour {

	private KlvVirtualPatchbaysChangesCmd.TABLE_CHANGE changType;
	private int hid;
	
	public VirtualPatchbaysChangesCmdBehaviour(KlvVirtualPatchbaysChangesCmd.TABLE_CHANGE poChangeType, int piHid){
		changType = poChangeType;
		hid = piHid;
	}
	
	@Override
	public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
		KlvVirtualPatchbaysChangesCmd cmd = (KlvVirtualPatchbaysChangesCmd) klvCommandFactory.createCommand(KlvKey.KLV_VIRTUAL_PATCHBAYS_CHANGE_COMMAND);
		
		cmd.setupDetails(changType, hid);
		
		// Unchecked cast: the caller's T must accept a KlvVirtualPatchbaysChangesCmd.
		return (T)cmd;
	}

}
