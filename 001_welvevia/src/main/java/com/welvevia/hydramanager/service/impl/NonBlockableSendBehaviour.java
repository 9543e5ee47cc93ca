/*
 * Strategy for sends that don't wait for a reply: one method builds the command from the factory,
 * and the other sends it through an end point.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.service.TcpEndPoint;

public interface NonBlockableSendBehaviour
{
  <T extends KlvCommand> T createSendCommand(final KlvCommandFactory klvCommandFactory);

  void sendCommand(final TcpEndPoint endPoint, final KlvCommandFactory klvCommandFactory);
}
