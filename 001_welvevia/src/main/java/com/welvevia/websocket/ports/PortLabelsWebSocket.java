/*
 * Port-label WebSocket that unregisters itself from the shared manager when it is closed.
 */
package com.welvevia.websocket.ports;

import com.welvevia.websocket.AbstractWebSocket;

public class PortLabelsWebSocket extends AbstractWebSocket {

	@Override
	protected void closeWebSocket(int closeCode, String message) {
		// The close code and message are ignored.
		PortLabelsWebSocketManager.getInstance().removeSocket(this);
	}
	
	
	
}
