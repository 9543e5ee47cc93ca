/*
 * Adds to MsgService the java.util.Observer update callback, a server reachability check and a way
 * to start a connection from a URL.
 */
package com.welvevia.hydramanager.service;

import java.util.Observable;
import java.util.Observer;

public interface DmdMsgService extends MsgService, Observer {
    boolean isServerReachable();
    void startNewConnection(String url);
    @Override
    void update(Observable o, Object arg);
}
