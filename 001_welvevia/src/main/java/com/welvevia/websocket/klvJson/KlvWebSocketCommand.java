/*
 * Serves /ws/klvUpdates requests by creating a new KlvWebSocket and registering it with the KLV
 * manager singleton.
 */
package com.welvevia.websocket.klvJson;

import com.welvevia.websocket.WebSocketCommand;

import org.eclipse.jetty.websocket.WebSocket;

public class KlvWebSocketCommand implements WebSocketCommand {

    @Override
    public WebSocket createWebSocket() {
        return KlvWebSocketManager.getInstance().addSocket();

    }
}
