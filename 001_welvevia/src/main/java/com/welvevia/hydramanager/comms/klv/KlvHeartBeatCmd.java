/*
 * Heartbeat with no payload: its length is zero, and read and write only defer to the base, so
 * only the key and length header is sent.
 */
package com.welvevia.hydramanager.comms.klv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvHeartBeatCmd extends KlvCommand {
	
	@Override
	public String toString() {
		return "Heart Beat command: key=" + getKey();
	}

	@Override
	public int getLength() {
		return 0;
	}	

	@Override
	public void read(InputStream is) throws IOException {
		super.read(is);
	}
	
	@Override
	public void write(OutputStream os) throws IOException {	
		super.write(os);
	}	
	
}
