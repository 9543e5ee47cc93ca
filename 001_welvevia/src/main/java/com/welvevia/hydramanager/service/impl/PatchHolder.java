/*
 * Pairs a PatchEntry with a KlvPatchReply. Both are set only by the constructor and read back
 * through getters; there are no setters.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvPatchReply;
import com.welvevia.hydramanager.domain.PatchEntry;

public class PatchHolder {
    private PatchEntry inputEntry;
    private KlvPatchReply klvPatchReply;

    public PatchHolder(PatchEntry inputEntry, KlvPatchReply klvPatchReply) {
        this.inputEntry = inputEntry;
        this.klvPatchReply = klvPatchReply;
    }

    public PatchEntry getInputEntry() {
        return inputEntry;
    }

    public KlvPatchReply getKlvPatchReply() {
        return klvPatchReply;
    }
}
