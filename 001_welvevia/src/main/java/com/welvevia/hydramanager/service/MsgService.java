/*
 * Base contract for the message services: a service is enabled or not, holds MsgListener
 * registrations, takes a data source from a connection string and gateway command, and sends
 * KlvCommand traffic.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.service.impl.BlockableSendBehaviour;

public interface MsgService {
    boolean isEnabled();
    void addMsgListener(MsgListener msgListener);
    void removeMsgListener(MsgListener msgListener);
    /**
     * Returns nothing, whereas sendBlockingCommand hands back a KlvCommand subtype chosen by the
     * caller's type T.
     */
    @Deprecated
    void send(KlvCommand cmd);

    //sets the connection details.
    void setDataSource(String connectionString, String gatewayCommand, boolean autoCloseDataBase);

    String getDataSourceUrl();
    String getTcpConnectionString();

    <T extends KlvCommand> T sendBlockingCommand(BlockableSendBehaviour command);
}
