package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.comms.klv.KlvCommand;

/**
 * A listener for received KLV commands.
 */
public interface MsgListener {

    /**
     * Single abstract method, so an implementation can be written as a lambda.
     */
    void commandReceived(KlvCommand command);

}
