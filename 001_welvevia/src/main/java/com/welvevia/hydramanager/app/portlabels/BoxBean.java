/*
 * Adds a collection of port and resource entry holders to the name, type and port-count data that
 * BoxNameBean keeps, and passes every other constructor argument to that parent constructor.
 */
package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.domain.HydraPortsAudioAndResourceEntryHolder;

import java.util.Collection;

public class BoxBean extends BoxNameBean{

	/**
	 * Stores the caller's collection reference as given. The getter returns that same reference,
	 * so changes made through it are visible here.
	 */
	private Collection<HydraPortsAudioAndResourceEntryHolder> hydraPortsAudioAndResourceEntryHolders;


	public BoxBean(int hid, String userLabel, String defaultLabel, String type, String tagClass, int numInputs, int numOutputs, Collection<HydraPortsAudioAndResourceEntryHolder> hydraPortsAudioAndResourceEntryHolders) {
		super(hid, userLabel, defaultLabel, type, tagClass, numInputs, numOutputs);
		this.hydraPortsAudioAndResourceEntryHolders = hydraPortsAudioAndResourceEntryHolders;
	}

	public Collection<HydraPortsAudioAndResourceEntryHolder> getHydraPortsAudioAndResourceEntryHolders() {
		return hydraPortsAudioAndResourceEntryHolders;
	}
}
