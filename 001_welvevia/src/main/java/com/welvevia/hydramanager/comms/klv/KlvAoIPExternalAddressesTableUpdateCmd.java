/*
 * KLV command with no payload: its length is zero, so the inherited write emits only the key and
 * length header.
 */
package com.welvevia.hydramanager.comms.klv;

public class KlvAoIPExternalAddressesTableUpdateCmd extends KlvCommand {
	
	@Override
	public String toString() {
		return "KlvAoIPExternalAddressesTableUpdateCmd = " + getKey();
	}
	
	@Override
	public int getLength() {
		return 0;
	}	
}
