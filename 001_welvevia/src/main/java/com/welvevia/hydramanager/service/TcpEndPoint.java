/*
 * Wraps a TcpConnection that can be fetched, checked for being open, enabled or disabled, and used
 * by the deprecated send of a KlvCommand.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.tcp.TcpConnection;

public interface TcpEndPoint {
    TcpConnection getConnection();
    boolean isConnectionOpen();
    void setEnabled(boolean enabled);
    @Deprecated
    void send(KlvCommand command);
}
