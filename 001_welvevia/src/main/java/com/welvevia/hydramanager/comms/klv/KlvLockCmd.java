/*
 * A lock command whose body is built ahead of time in a byte buffer. setLockData writes a UINT32
 * port count, each RemotePortID and then an ADVBoolean lock flag. getLength reports the buffer
 * size, and write sends the superclass part followed by the buffer. Until setLockData runs, the
 * body is empty and the length is 0.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.RemotePortID;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class KlvLockCmd extends KlvCommand {

	static Logger logger = Logger.getLogger(KlvLockCmd.class);

	protected ByteArrayOutputStream baos = new ByteArrayOutputStream();

	private List<RemotePortID> destPorts;


	private boolean lock;


	@Override
	public int getLength() {
		return baos.size();
	}

	@Override
	public void write(OutputStream os) throws IOException {
		super.write(os);
		baos.writeTo(os);
	}


	public List<RemotePortID> getDestPorts() {
		return destPorts;
	}

	public boolean getLock() {
		return lock;
	}


	public void setLockData(List<RemotePortID> destPorts, boolean lock) {
		this.destPorts = destPorts;
		this.lock = lock;

		ADVBoolean booleanLock = new ADVBoolean(lock);

		// A fresh buffer means a second call replaces the earlier body instead of appending to it;
		// a null port list fails at size() before anything is written.
		baos = new ByteArrayOutputStream();

		try {
			new UINT32(destPorts.size()).write(baos);
			for (RemotePortID remotePort : destPorts) {
				remotePort.write(baos);
				if (logger.isDebugEnabled()) {
					logger.debug("WRITE BAOS " + remotePort);
				}
			}

			booleanLock.write(baos);

		} catch (IOException e) {
			// The error is logged, not rethrown, so the buffer keeps whatever was written before
			// the failure.
			logger.error(e);
		}
	}


}
