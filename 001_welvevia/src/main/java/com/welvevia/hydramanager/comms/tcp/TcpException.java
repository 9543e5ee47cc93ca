package com.welvevia.hydramanager.comms.tcp;

import com.welvevia.exeption.H2ORuntimeException;

/**
 * Unchecked failure of a command exchange over TCP.
 */
public class TcpException extends H2ORuntimeException {

    private static final long serialVersionUID = 1L;

    public TcpException(String message) {
        super(message);
    }
}
