/*
 * KLV event socket that removes itself from the KLV manager when closed, so later broadcasts skip
 * it.
 */
package com.welvevia.websocket.klvJson;

import com.welvevia.websocket.AbstractWebSocket;

public class KlvWebSocket extends AbstractWebSocket {
    @Override
    protected void closeWebSocket(int statusCode, String reason) {
        KlvWebSocketManager.getInstance().removeSocket(this);
    }
}
