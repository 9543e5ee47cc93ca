/*
 * Holds a decoded key with its raw payload bytes until the factory builds the matching command and
 * reads it from them.
 */
package com.welvevia.hydramanager.comms.klv;

public class KlvBuffer {
	EncodedKey key;
	byte[] dataBuf;
	
	public KlvBuffer(EncodedKey key, byte[] dataBuf) {
		super();
		this.key = key;
		this.dataBuf = dataBuf;
	}

	public String toString() {
		// Prints the array reference, not its bytes.
		return "" + key + ":" + dataBuf;
	}

	public EncodedKey getKey() {
		return key;
	}

	public byte[] getDataBuf() {
		return dataBuf;
	}		
}
