/*
 * Builds a data-source-update command carrying the update type given at construction, and sends it
 * through the blocking path inherited from DefaultBlockingCmdBehaviour. getExpected names
 * KlvDataSourceUpdateReply as the reply class for that path. sendCommand then checks the reply
 * itself, so callers get either a successful reply or a TcpException, never null.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateCmd;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateReply;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.tcp.TcpException;

public class NotifyUpdateCmdBehaviour extends DefaultBlockingCmdBehaviour {
    private DataSourceUpdateTypes dataSourceUpdateTypes;

    public NotifyUpdateCmdBehaviour(DataSourceUpdateTypes dataSourceUpdateTypes) {
        this.dataSourceUpdateTypes = dataSourceUpdateTypes;
    }

    @Override
    public <T extends KlvCommand> T sendCommand(KlvCommandFactory klvCommandFactory, MsgServiceImpl.BlockingSend blockingSend) {
        // The cast assumes the parent returns either a KlvDataSourceUpdateReply or null. A null
        // result is treated as a timeout, and a reply whose isSuccess is false is treated as a
        // remote failure; only a successful reply reaches the caller.
        KlvDataSourceUpdateReply res = (KlvDataSourceUpdateReply) super.sendCommand(klvCommandFactory, blockingSend);
        if (res != null) {
            if (!res.isSuccess()) {
                throw new TcpException("Remote DataSourceUpdate failed");
            }
            return (T) res;
        } else {
            throw new TcpException("Timeout waiting for DataSourceUpdateReply");
        }
    }

    @Override
    public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
        KlvDataSourceUpdateCmd cmd = (KlvDataSourceUpdateCmd) klvCommandFactory.createCommand(KlvKey.KLV_DATA_SOURCE_UPDATE);
        cmd.setVal(dataSourceUpdateTypes);
        return (T) cmd;
    }

    @Override
    public Class getExpected() {
        return KlvDataSourceUpdateReply.class;
    }
}
