/*
 * Maps a request URI to the command that creates its socket by resolving the URI to an enum
 * constant and looking that constant up in a fixed table of shared command instances.
 */
package com.welvevia.websocket;

import com.welvevia.websocket.klvJson.KlvWebSocketCommand;
import com.welvevia.websocket.patches.PatchWebSocketCommand;
import com.welvevia.websocket.ports.PortLabelsWebSocketCommand;

import java.util.EnumMap;

public final class WebSocketFactory {

    private static EnumMap<WelveviaWebSocketEnum, WebSocketCommand> webSocketMap = new EnumMap<WelveviaWebSocketEnum, WebSocketCommand>(WelveviaWebSocketEnum.class);

    static {
        webSocketMap.put(WelveviaWebSocketEnum.UNDEFINED, new NoWebSocketCommand());
        webSocketMap.put(WelveviaWebSocketEnum.PATCH_UPDATES, new PatchWebSocketCommand());
        webSocketMap.put(WelveviaWebSocketEnum.PORT_LABEL_UPDATES, new PortLabelsWebSocketCommand());
        webSocketMap.put(WelveviaWebSocketEnum.KLV_JSON_EVENTS, new KlvWebSocketCommand());
    }

    public static WebSocketCommand getWebSocketCommand(String key) {
        WelveviaWebSocketEnum enumKey = WelveviaWebSocketEnum.findByName(key);
        return webSocketMap.get(enumKey);
    }
}
