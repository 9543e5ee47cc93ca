/*
 * Builds a KlvLockCmd from the destination ports and the lock flag given at construction, and
 * sends it on the blocking path inherited from DefaultBlockingCmdBehaviour. getExpected names
 * KlvPortInfoReply as the reply class. The list and flag are stored as given and read only when
 * createSendCommand runs, so changes made to the list before then are reflected in the command.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.RemotePortID;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvLockCmd;
import com.welvevia.hydramanager.comms.klv.KlvPortInfoReply;

import java.util.List;

public class PatchLockingCommandBehaviour extends DefaultBlockingCmdBehaviour {
    private List<RemotePortID> destPorts;
    private boolean lock;

    public PatchLockingCommandBehaviour(List<RemotePortID> destPorts, boolean lock) {
        this.destPorts = destPorts;
        this.lock = lock;
    }

    @Override
    public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
        KlvLockCmd cmd = (KlvLockCmd) klvCommandFactory.createCommand(KlvKey.KLV_LOCK_COMMAND);
        cmd.setLockData(destPorts, lock);
        return (T) cmd;
    }

    @Override
    public Class getExpected() {
        return KlvPortInfoReply.class;
    }
}
