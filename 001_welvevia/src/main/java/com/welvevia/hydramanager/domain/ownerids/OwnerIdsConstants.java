package com.welvevia.hydramanager.domain.ownerids;

/**
 * Owner id constants.
 */
public interface OwnerIdsConstants {

	
	/**
	 * The maximum owner id that the Board can use and any quick/salvo coming from the Hydra
	 */
	public static final int EXTERNAL_OWNER_ID = 0x00010000; 
	
}
