package com.welvevia.hydramanager.domain;

/**
 * Defines the bitmask to filter out the unwanted studios
 * 
 *
 */
public interface AccessRightsCache
{
	
	/**
	 * Returns the studio bitmask used to filter studios out.
	 */
	public long getMaskedStudios();
	
}
