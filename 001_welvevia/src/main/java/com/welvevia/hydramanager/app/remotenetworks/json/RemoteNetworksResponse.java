package com.welvevia.hydramanager.app.remotenetworks.json;

import com.welvevia.hydramanager.domain.RemoteNetwork;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Wrapper that contains all the Remote Networks Json Objects Required by the
 * get/add/remove/edit commands.
 * 
 */
public class RemoteNetworksResponse {
	Collection<RemoteNetwork> remoteNetworks = new ArrayList<RemoteNetwork>();

	public RemoteNetworksResponse(Collection<RemoteNetwork> remoteNetworks) {
		// The given collection is held as is, not copied, and it replaces the initial empty list.
		// It may be null.
		this.remoteNetworks = remoteNetworks;
	}

	public Collection<RemoteNetwork> getRemoteNetworks() {
		return remoteNetworks;
	}
}
