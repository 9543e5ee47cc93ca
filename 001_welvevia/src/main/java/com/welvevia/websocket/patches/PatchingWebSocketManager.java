/*
 * Eagerly created singleton registry of patch update sockets; it only supplies PatchWebSocket
 * instances to addSocket and leaves registration, removal and broadcasting to the base class.
 */
package com.welvevia.websocket.patches;

import com.welvevia.websocket.AbstractWebSocketManager;

import org.eclipse.jetty.websocket.WebSocket;

public class PatchingWebSocketManager extends AbstractWebSocketManager {
    private static PatchingWebSocketManager instance = new PatchingWebSocketManager();

    public static PatchingWebSocketManager getInstance() {
        return instance;
    }

    @Override
    protected WebSocket.OnTextMessage createWebSocket() {
        return new PatchWebSocket();
    }
}
