package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.domain.SystemSampleRate;

import java.util.Collection;

/**
 * Extends MsgListener, so an implementation receives console commands and can keep the values
 * these methods return up to date from them.
 */
public interface SampleRateManager extends MsgListener{

	/**
	 * Returns the required sample rate for all boxes on the network.
	 */
	public SystemSampleRate getNetworkBaseSampleRate();
	
	/**
	 * Returns the individual supported and current sample rates for each box on the network
	 */
	public Collection<BoxSampleRateLiveData> getSampleRateLiveData();
	
	/**
	 * returns the capabilities for the network
	 */
	public Capabilities getNetworkCapabilities();
	
	/**
	 * returns the default capabilites of a box
	 */
	public Capabilities getDefaultBoxCapabilities();
	
}
