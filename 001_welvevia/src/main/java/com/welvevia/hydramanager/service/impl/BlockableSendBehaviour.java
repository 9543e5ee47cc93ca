/*
 * Strategy for a blocking KLV exchange: create the command from a factory, send it through a
 * MsgServiceImpl.BlockingSend, and name the class expected in reply.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;

public interface BlockableSendBehaviour {

  <T extends KlvCommand> T createSendCommand(KlvCommandFactory cmdFactory);
  <T extends KlvCommand> T sendCommand(KlvCommandFactory cmdFactory, MsgServiceImpl.BlockingSend blockingSend);
  Class getExpected();
}
