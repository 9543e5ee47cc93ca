/*
 * Sends the command built by the subclass's createSendCommand straight to the endpoint, without
 * waiting for any reply.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.service.TcpEndPoint;

public abstract class DefaultNonBlockingCmdBehaviour implements  NonBlockableSendBehaviour {
 
    @Override
    public void sendCommand (TcpEndPoint endPoint, KlvCommandFactory klvCommandFactory) {
        endPoint.send(createSendCommand (klvCommandFactory));
    }
}
