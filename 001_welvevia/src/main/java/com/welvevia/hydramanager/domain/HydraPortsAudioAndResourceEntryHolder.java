/*
 * Pairs a resource port entry with an audio input entry so both can be passed or returned as one
 * value; the two references are set once and have no setters.
 */
package com.welvevia.hydramanager.domain;

public class HydraPortsAudioAndResourceEntryHolder
{
	private HydraResourcePortsEntry hydraResourcePortsEntry;
	private HydraPortsAudioInputEntry hydraPortsAudioInputEntry;
	
	public HydraPortsAudioAndResourceEntryHolder(HydraResourcePortsEntry hydraResourcePortsEntry, HydraPortsAudioInputEntry hydraPortsAudioInputEntry)
	{
		this.hydraResourcePortsEntry = hydraResourcePortsEntry;
		this.hydraPortsAudioInputEntry = hydraPortsAudioInputEntry;
	}

	public HydraResourcePortsEntry getHydraResourcePortsEntry()
	{
		return hydraResourcePortsEntry;
	}

	public HydraPortsAudioInputEntry getHydraPortsAudioInputEntry()
	{
		return hydraPortsAudioInputEntry;
	}

	

}
