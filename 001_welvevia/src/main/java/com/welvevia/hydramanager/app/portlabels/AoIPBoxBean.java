/*
 * Extends a box with port holders by adding the external AoIP addresses, which are fixed at
 * construction and readable through one getter.
 */
package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.domain.HydraPortsAudioAndResourceEntryHolder;

import java.util.Collection;

public class AoIPBoxBean extends BoxBean {


	/**
	 * Kept exactly as passed to the constructor, and the class has no setter for it.
	 */
	AoIPExternalAddresses externalAddresses;

	public AoIPBoxBean(int hid, String userLabel, String defaultLabel, String type, String tagClass, int numInputs, int numOutputs, Collection<HydraPortsAudioAndResourceEntryHolder> hydraPortsAudioAndResourceEntryHolders, AoIPExternalAddresses externalAddresses) {
		super(hid, userLabel, defaultLabel, type, tagClass, numInputs, numOutputs, hydraPortsAudioAndResourceEntryHolders);
		this.externalAddresses = externalAddresses;
	}

	public AoIPExternalAddresses getExternalAddresses() {
		return externalAddresses;
	}


}
