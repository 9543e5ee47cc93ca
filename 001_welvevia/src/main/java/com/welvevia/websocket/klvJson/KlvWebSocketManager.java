/*
 * Singleton registry of KLV event sockets; sendKlvEvent turns a KlvCommand into JSON and
 * broadcasts it to every registered socket through the inherited notifyClients.
 */
package com.welvevia.websocket.klvJson;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.websocket.AbstractWebSocketManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.WebSocket;

public class KlvWebSocketManager extends AbstractWebSocketManager {
    final static Logger LOGGER = Logger.getLogger(KlvWebSocketManager.class);

    private static KlvWebSocketManager instance = new KlvWebSocketManager();

    public static KlvWebSocketManager getInstance() {
        return instance;
    }

    @Override
    protected WebSocket.OnTextMessage createWebSocket() {
        return new KlvWebSocket();
    }

    /**
     * A null command throws NullPointerException from the KlvEvent constructor, which the
     * IOException handler does not catch; a serialisation failure is logged and nothing is sent.
     */
    public static void sendKlvEvent(KlvCommand command) {
        StringWriter sw = new StringWriter();
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.writeValue(sw, new KlvEvent(command));
            getInstance().notifyClients(sw.toString());
        } catch (IOException e) {
            LOGGER.error(e);
        }
    }


    /**
     * Jackson serialises this wrapper through its getters as an object with two properties:
     * command, the command's simple class name, and data, the command itself serialised by its own
     * properties.
     */
    private static class KlvEvent {

        String command;
        Object data;

        public KlvEvent(KlvCommand command) {
            this.command = command.getClass().getSimpleName();
            this.data = command;
        }

        public String getCommand() {
            return command;
        }

        public Object getData() {
            return data;
        }
    }
}
