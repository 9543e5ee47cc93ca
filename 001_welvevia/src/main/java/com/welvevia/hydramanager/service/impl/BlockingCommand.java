/*
 * Captures a blocking send, a command factory and a send strategy, so the send can be triggered
 * later with no arguments.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;

public class BlockingCommand {
  private BlockableSendBehaviour blockableSendBehaviour;
  private KlvCommandFactory klvCommandFactory;
  private MsgServiceImpl.BlockingSend blockingSend;

  public BlockingCommand(MsgServiceImpl.BlockingSend blockingSend,
                         KlvCommandFactory klvCommandFactory,
                         BlockableSendBehaviour blockableSendBehaviour) {
    this.blockableSendBehaviour = blockableSendBehaviour;
    this.klvCommandFactory = klvCommandFactory;
    this.blockingSend = blockingSend;
  }

  public <T extends KlvCommand> T sendCommand() {
    // Passes the stored factory and blocking send to the strategy; T is inferred at the call site.
    return blockableSendBehaviour.sendCommand(klvCommandFactory, blockingSend);
  }
}
