/*
 * Binds an end point, a command factory and a send behaviour. sendCommand hands the end point and
 * factory to the behaviour, which decides what command to build and send, and no reply is awaited.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.service.TcpEndPoint;

public class NonBlockingCommand
{
    private NonBlockableSendBehaviour nonBlockableSendBehaviour;
    private KlvCommandFactory klvCommandFactory;
    private TcpEndPoint endPoint;

    public NonBlockingCommand(final TcpEndPoint endPoint,
                              final KlvCommandFactory klvCommandFactory,
                              final NonBlockableSendBehaviour nonBlockableSendBehaviour)
    {
        this.nonBlockableSendBehaviour = nonBlockableSendBehaviour;
        this.klvCommandFactory = klvCommandFactory;
        this.endPoint = endPoint;
    }

    public void sendCommand()
    {
       nonBlockableSendBehaviour.sendCommand(endPoint, klvCommandFactory);
    }
}
