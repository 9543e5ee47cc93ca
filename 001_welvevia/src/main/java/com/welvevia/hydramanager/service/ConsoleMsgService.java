/*
 * Extends MsgService with a listening switch, a router reachability check, a send of
 * NonBlockableSendBehaviour commands that returns nothing, and access to the ActiveRouter.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.ActiveRouter;
import com.welvevia.hydramanager.service.impl.NonBlockableSendBehaviour;

public interface ConsoleMsgService extends MsgService {
    void setListening(boolean listening);
    boolean isRouterReachable();
    void sendNonBlockingCommand(NonBlockableSendBehaviour command);
    ActiveRouter getActiveRouter();
}
