/*
 * Serves /ws/patchUpdates requests by creating a new PatchWebSocket and registering it with the
 * patching manager singleton.
 */
package com.welvevia.websocket.patches;

import com.welvevia.websocket.WebSocketCommand;

import org.eclipse.jetty.websocket.WebSocket;

public class PatchWebSocketCommand implements WebSocketCommand {

    @Override
    public WebSocket createWebSocket() {
        return PatchingWebSocketManager.getInstance().addSocket();
    }
}
