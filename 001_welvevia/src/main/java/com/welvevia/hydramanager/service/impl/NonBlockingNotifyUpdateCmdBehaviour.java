/*
 * Builds a data source update notification. The factory creates a KLV_DATA_SOURCE_UPDATE command,
 * and the update type given at construction is set as its value. Sending is left to the
 * superclass.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateCmd;
import com.welvevia.hydramanager.comms.klv.KlvKey;

public class NonBlockingNotifyUpdateCmdBehaviour extends DefaultNonBlockingCmdBehaviour
{
  private DataSourceUpdateTypes dataSourceUpdateTypes;

  public NonBlockingNotifyUpdateCmdBehaviour(DataSourceUpdateTypes dataSourceUpdateTypes)
  {
    this.dataSourceUpdateTypes = dataSourceUpdateTypes;
  }

  /** {@inheritDoc} */
  @Override
  public <T extends KlvCommand> T createSendCommand(final KlvCommandFactory klvCommandFactory)
  {
    final KlvDataSourceUpdateCmd cmdSend = (KlvDataSourceUpdateCmd) klvCommandFactory.createCommand(KlvKey.KLV_DATA_SOURCE_UPDATE);

    cmdSend.setVal(dataSourceUpdateTypes);

    return (T) cmdSend;
  }
}
