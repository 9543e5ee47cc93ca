/*
 * Builds, on request, the non-blocking KLV box-delete command, stamped with the hardware id given
 * at construction.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvH2OBoxDeleteCmd;
import com.welvevia.hydramanager.comms.klv.KlvKey;

public class H2OBoxDeleteCmdBehaviour extends DefaultNonBlockingCmdBehaviour {
    private int hid;

    public H2OBoxDeleteCmdBehaviour(int hid) {
        this.hid = hid;
    }

    @Override
    public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
        // The factory result is cast straight to KlvH2OBoxDeleteCmd, so the factory must map this
        // key to that class.
        KlvH2OBoxDeleteCmd  cmd = (KlvH2OBoxDeleteCmd)klvCommandFactory.createCommand(KlvKey.KLV_H2O_BOX_DELETE);
        cmd.setHardwareId(hid);
        return (T)cmd;
    }
}
