/*
 * Jetty calls doWebSocketConnect on each upgrade request; the request URI picks a command through
 * WebSocketFactory, and the socket that command returns, which may be null, goes back to Jetty.
 */
package com.welvevia.websocket;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

public class WelveviaWebSocketServlet extends WebSocketServlet {

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        String uri = request.getRequestURI();

        WebSocketCommand socCommand = WebSocketFactory.getWebSocketCommand(uri);


        WebSocket soc = socCommand.createWebSocket();

        return soc;
    }
}
