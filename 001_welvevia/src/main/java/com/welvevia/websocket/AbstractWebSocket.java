/*
 * Base Jetty text socket that stores its connection on open and sends every string passed to
 * onMessage out over it, so the managers broadcast by calling onMessage; closing hands off to the
 * subclass hook closeWebSocket.
 */
package com.welvevia.websocket;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.WebSocket;

public abstract class AbstractWebSocket implements WebSocket.OnTextMessage {

    private static final Logger LOGGER = Logger.getLogger(AbstractWebSocket.class);
    private Connection connection;

    @Override
    public void onClose(int statusCode, String reason) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Closing connection " + statusCode + "  --> " + reason);
        }

        closeWebSocket(statusCode, reason);
    }

    protected abstract void closeWebSocket(int statusCode, String reason);

    @Override
    public void onOpen(Connection connection) {
        // The idle time is in milliseconds, so Integer.MAX_VALUE keeps an idle connection open for
        // about 24.8 days before Jetty may close it.
        connection.setMaxIdleTime(Integer.MAX_VALUE);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("onOpen connection " + connection);
        }

        this.connection = connection;
    }

    @Override
    public void onMessage(String data) {
        try {
            // A message that arrives before onOpen has stored the connection is dropped.
            if (connection == null) {
                return;
            }
            connection.sendMessage(data);
        } catch (IOException e) {
            e.printStackTrace();
            LOGGER.error("Failed to publish message " + data, e);
        }
    }
}
