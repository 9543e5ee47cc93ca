/*
 * Singleton manager for port-label sockets whose creation method builds a fresh
 * PortLabelsWebSocket on each call.
 */
package com.welvevia.websocket.ports;

import com.welvevia.websocket.AbstractWebSocketManager;

import org.eclipse.jetty.websocket.WebSocket;

public class PortLabelsWebSocketManager extends AbstractWebSocketManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static PortLabelsWebSocketManager instance = new PortLabelsWebSocketManager();

	public static PortLabelsWebSocketManager getInstance() {
		return instance;
	}

	/**
	 * Returns a new socket on each call, so none is reused.
	 */
	protected WebSocket.OnTextMessage createWebSocket() {
		return new PortLabelsWebSocket();
	}
}
