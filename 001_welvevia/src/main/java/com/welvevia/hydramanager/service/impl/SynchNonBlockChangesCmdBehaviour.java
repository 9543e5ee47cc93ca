/*
 * Supplies the command for a non-blocking send: a data-source-update command from the given
 * factory with its value set to ROUTER_SYNC_UPDATE. That is the same value SyncManagerImpl reacts
 * to when such a command arrives.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateCmd;
import com.welvevia.hydramanager.comms.klv.KlvKey;

public class SynchNonBlockChangesCmdBehaviour extends DefaultNonBlockingCmdBehaviour {

	/* (non-Javadoc)
	 * @see com.welvevia.hydramanager.service.NonBlockingCmdBehaviour#createSendCommand(com.welvevia.hydramanager.comms.klv.KlvCommandFactory)
	 */
	@Override
	public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
		
		KlvDataSourceUpdateCmd cmd = (KlvDataSourceUpdateCmd)klvCommandFactory.createCommand(KlvKey.KLV_DATA_SOURCE_UPDATE);
		cmd.setVal(DataSourceUpdateTypes.ROUTER_SYNC_UPDATE);
		// The cast to T is unchecked. A caller expecting a type incompatible with
		// KlvDataSourceUpdateCmd gets a ClassCastException at the call site.
		return (T)cmd;
	}

	
}
