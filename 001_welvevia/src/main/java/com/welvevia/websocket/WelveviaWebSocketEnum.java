/*
 * Lists the kinds of socket with the URI path each one is served under; UNDEFINED is the fallback
 * when no path matches.
 */
package com.welvevia.websocket;

public enum WelveviaWebSocketEnum {

    UNDEFINED("Undefined"),
    PATCH_UPDATES("/ws/patchUpdates"),
    PORT_LABEL_UPDATES("/ws/portLabelUpdates"),
    KLV_JSON_EVENTS("/ws/klvUpdates")
    ;

    private final String protocolName;

    WelveviaWebSocketEnum(String pn) {
        protocolName = pn;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public static WelveviaWebSocketEnum findByName(String name){
        WelveviaWebSocketEnum wsEnum = UNDEFINED;
        for (int i = 0; wsEnum == UNDEFINED && i < WelveviaWebSocketEnum.values().length; i++) {
            // The argument must be a suffix of a path: /ws/klvUpdates and klvUpdates both give
            // KLV_JSON_EVENTS, but /app/ws/klvUpdates gives UNDEFINED.
            if (WelveviaWebSocketEnum.values()[i].getProtocolName().endsWith(name)) {
                wsEnum = WelveviaWebSocketEnum.values()[i];
            }
        }
        return wsEnum;
    }
}
