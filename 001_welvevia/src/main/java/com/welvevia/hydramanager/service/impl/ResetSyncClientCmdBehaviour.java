/*
 * Builds a sync reset-client command that carries the IP address given at construction, and sends
 * it on the inherited non-blocking path.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvSyncResetClientCmd;

public class ResetSyncClientCmdBehaviour extends DefaultNonBlockingCmdBehaviour {
    /**
     * Held as a long and passed to setIPAddress as it is. getIpAddress returns the same value.
     */
    private long ipaddress;

    public ResetSyncClientCmdBehaviour(long ipaddress) {
        this.ipaddress = ipaddress;
    }

    @Override
    public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
        KlvSyncResetClientCmd cmd = (KlvSyncResetClientCmd) klvCommandFactory.createCommand(KlvKey.KLV_SYNC_RESET_CLIENT_COMMAND);
        cmd.setIPAddress(ipaddress);
        return (T) cmd;
    }

    public long getIpAddress() {
        return ipaddress;
    }
}
