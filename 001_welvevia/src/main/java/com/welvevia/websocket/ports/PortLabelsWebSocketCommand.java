/*
 * Command that obtains each new port-label WebSocket through the shared manager singleton.
 */
package com.welvevia.websocket.ports;

import com.welvevia.websocket.WebSocketCommand;

import org.eclipse.jetty.websocket.WebSocket;

public class PortLabelsWebSocketCommand implements WebSocketCommand {
	public WebSocket createWebSocket() {
		// The socket comes from the manager's addSocket method rather than being constructed here.
		return PortLabelsWebSocketManager.getInstance().addSocket();
	}
}
