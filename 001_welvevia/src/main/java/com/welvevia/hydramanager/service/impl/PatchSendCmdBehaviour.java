/*
 * Builds a KlvPatchCmd from a patch id and a list of PatchCommandData, both fixed at construction,
 * and sends it on the inherited blocking path. getExpected names KlvPatchReply as the reply class.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.PatchCommandData;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvPatchCmd;
import com.welvevia.hydramanager.comms.klv.KlvPatchReply;

import java.util.List;

public class PatchSendCmdBehaviour extends DefaultBlockingCmdBehaviour {

    private int patchId;
    /**
     * The getters return this same id and list reference that createSendCommand passes to
     * setPatchData, so a caller can relate a reply back to the commands sent.
     */
    private List<PatchCommandData> patchCommands;

    public PatchSendCmdBehaviour(int patchId, List<PatchCommandData> patchCommands){
        this.patchId = patchId;
        this.patchCommands = patchCommands;
    }

    @Override
    public <T extends KlvCommand> T createSendCommand(KlvCommandFactory klvCommandFactory) {
        KlvPatchCmd cmd  = (KlvPatchCmd)klvCommandFactory.createCommand(KlvKey.KLV_PATCH_COMMAND);
        cmd.setPatchData(patchId, patchCommands);
        return (T)cmd;
    }

    @Override
    public Class getExpected() {
        return KlvPatchReply.class;
    }

    public int getPatchId() {
        return patchId;
    }

    public List<PatchCommandData> getPatchCommands() {
        return patchCommands;
    }
}
