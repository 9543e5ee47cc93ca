/*
 * One command per kind of socket; each call supplies the socket for one connection request, or
 * null.
 */
package com.welvevia.websocket;

import org.eclipse.jetty.websocket.WebSocket;

public interface WebSocketCommand {
    WebSocket createWebSocket();
}
