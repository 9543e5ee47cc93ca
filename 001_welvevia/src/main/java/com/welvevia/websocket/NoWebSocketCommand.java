/*
 * Fallback command for unrecognised request URIs: it logs an error and returns null, which the
 * servlet passes straight back to Jetty.
 */
package com.welvevia.websocket;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.WebSocket;

public class NoWebSocketCommand implements WebSocketCommand {

    private static final Logger LOGGER = Logger.getLogger(NoWebSocketCommand.class);

    @Override
    public WebSocket createWebSocket() {
        LOGGER.error("NO WEB SOCKET HAS BEEN IDENTIFIED");
        return null;
    }
}
