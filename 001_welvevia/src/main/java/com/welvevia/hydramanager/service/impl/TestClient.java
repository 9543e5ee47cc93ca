/*
 * Minimal blocking socket client. The constructor opens a TCP connection. send writes a KLV
 * command and flushes it. getCommand reads one KLV buffer and turns it into a command with the
 * supplied factory.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvBuffer;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvReader;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

class TestClient {
	Socket skt;
	KlvCommandFactory f = new KlvCommandFactory();

	TestClient(InetAddress dest, int port) throws Exception {
		skt = new Socket(dest, port);
		// A timeout of 0 disables the read timeout, so getCommand waits indefinitely for data.
		skt.setSoTimeout(0);
	}

	public void send(KlvCommand cmd) throws Exception {
		OutputStream os = skt.getOutputStream();

		cmd.write(os);
		os.flush();
	}

	public KlvCommand getCommand(KlvCommandFactory k) throws Exception {
		// A new KlvReader is wrapped around the same socket input stream on every call.
		KlvReader kr = new KlvReader(skt.getInputStream());
		KlvBuffer buf = null;

		buf = kr.read();
		KlvCommand c = k.createCommand(buf);

		return c;
	}

}
