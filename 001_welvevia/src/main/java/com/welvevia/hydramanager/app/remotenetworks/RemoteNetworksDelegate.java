/*
 * Keeps the manager's stored networks and the console in step: each change is applied to the
 * manager first, and the RemoteNetwork involved is then paired with an ADD, DELETE or UPDATE
 * action and passed to the console message service. Reads go straight to the manager.
 */
package com.welvevia.hydramanager.app.remotenetworks;

import com.welvevia.hydramanager.comms.klv.KlvRemoteNetworksChangesCmd;
import com.welvevia.hydramanager.domain.RemoteNetwork;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.RemoteNetworksManager;
import com.welvevia.hydramanager.service.impl.RemoteNetworksChangesCmdBehaviour;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Responsible for sending the add/ remove/ edit Commands to the Remote Networks
 * Manager. It then constructs a Message Behaviour for the respective command
 * and sends it to the console message service as a non-blocking command.
 * 
 */
public class RemoteNetworksDelegate {

	@Autowired
	RemoteNetworksManager remoteNetworksManager;

	@Autowired
	private ConsoleMsgService consoleMsgService;

	/**
	 * Returns the network the manager created, the same object carried by the ADD message.
	 */
	public RemoteNetwork addRemoteNetwork(String name, String primaryIP,
			String secondaryIP, int numChannels, int numAuxes) {

		RemoteNetwork remoteNetwork = remoteNetworksManager.add(name,
				primaryIP, secondaryIP, numChannels, numAuxes);

			consoleMsgService
					.sendNonBlockingCommand(new RemoteNetworksChangesCmdBehaviour(
							KlvRemoteNetworksChangesCmd.Action.ADD, remoteNetwork));

		return remoteNetwork;
	}

	public void removeRemoteNetwork(int id) {
		// Read before the removal so the DELETE message carries the network as it was while still
		// stored.
		RemoteNetwork remoteNetwork = remoteNetworksManager.get(id);
		remoteNetworksManager.remove(id);

			consoleMsgService
					.sendNonBlockingCommand(new RemoteNetworksChangesCmdBehaviour(
							KlvRemoteNetworksChangesCmd.Action.DELETE, remoteNetwork));

	}

	public void editRemoteNetwork(int id, String primaryIP,
			String secondaryIP, int numChannels, int numAuxes) {
		remoteNetworksManager.edit(id, primaryIP, secondaryIP, numChannels,
				numAuxes);
		// Read after the edit so the UPDATE message carries the new addresses and counts rather
		// than the old ones.
		RemoteNetwork remoteNetwork = remoteNetworksManager.get(id);

			consoleMsgService
					.sendNonBlockingCommand(new RemoteNetworksChangesCmdBehaviour(
							KlvRemoteNetworksChangesCmd.Action.UPDATE, remoteNetwork));
	}

	public Collection<RemoteNetwork> getRemoteNetworks() {
		return remoteNetworksManager.getAll();
	}

	public RemoteNetwork get(int id) {
		return remoteNetworksManager.get(id);
	}
}
