/*
 * Keeps the set of live sockets for one kind of update: addSocket builds a socket through the
 * subclass's createWebSocket and registers it, the socket's close handling calls removeSocket, and
 * notifyClients pushes a string to every registered socket.
 */
package com.welvevia.websocket;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.WebSocket;

public abstract class AbstractWebSocketManager {

    final static Logger LOGGER = Logger.getLogger(AbstractWebSocketManager.class);

    /**
     * A copy-on-write set lets notifyClients iterate over a snapshot while sockets are added or
     * removed on other threads, and it holds one entry per socket object.
     */
    private final Set<WebSocket.OnTextMessage> clients = new CopyOnWriteArraySet<WebSocket.OnTextMessage>();


    public WebSocket addSocket() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("creating a new connection size of list befire  " + clients.size());
        }
        WebSocket.OnTextMessage soc = createWebSocket();

        clients.add(soc);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("created connection " + soc + "  size of list now  " + clients.size());
        }
        return soc;
    }

    protected abstract WebSocket.OnTextMessage createWebSocket();

    /**
     * Returns false when the socket was not registered, for example when it has already been
     * removed.
     */
    public boolean removeSocket(WebSocket soc) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removeSocket connection size of list befire  " + clients.size());
        }
        boolean rem = clients.remove(soc);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removeSocket connection " + soc + " from lsit  --> " + rem);
        }
        return rem;
    }

    public void notifyClients(String rawData) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("notifyClients " + clients.size() + " clients  with data  " + rawData);
        }

        for (WebSocket.OnTextMessage client : clients) {
            client.onMessage(rawData);
        }

    }
}
