/*
 * Builds a remote-networks change command from an action and a RemoteNetwork, and sends it on the
 * inherited non-blocking path. No reply class is named here. The network's name, IPs, channel
 * count and aux count are read when createSendCommand runs, not at construction. So edits to the
 * RemoteNetwork in between are included, and a null network fails only at that point.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvRemoteNetworksChangesCmd;
import com.welvevia.hydramanager.domain.RemoteNetwork;

public class RemoteNetworksChangesCmdBehaviour extends DefaultNonBlockingCmdBehaviour {
    private KlvRemoteNetworksChangesCmd.Action action;
    private final RemoteNetwork remoteNetwork;

    public RemoteNetworksChangesCmdBehaviour(KlvRemoteNetworksChangesCmd.Action action, RemoteNetwork remoteNetwork) {
        this.action = action;
        this.remoteNetwork = remoteNetwork;
    }

    @Override
    public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
        KlvRemoteNetworksChangesCmd cmd = (KlvRemoteNetworksChangesCmd) klvCommandFactory.createCommand(KlvKey.KLV_REMOTE_NETWORKS_CHANGE_COMMAND);
        cmd.setupDetails(action, remoteNetwork.getName(), remoteNetwork.getPrimaryIP(), remoteNetwork.getSecondaryIP(),
                remoteNetwork.getNumChannels(), remoteNetwork.getNumAuxes());
        return (T) cmd;
    }

}
