/*
 * Patch update socket that removes itself from the patching manager when closed, so later
 * broadcasts skip it.
 */
package com.welvevia.websocket.patches;

import com.welvevia.websocket.AbstractWebSocket;

public class PatchWebSocket extends AbstractWebSocket {

    @Override
    protected void closeWebSocket(int statusCode, String reason) {
        PatchingWebSocketManager.getInstance().removeSocket(this);
    }

}
