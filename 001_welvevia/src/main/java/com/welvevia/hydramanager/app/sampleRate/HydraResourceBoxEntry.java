/*
 * Pairs a resource entry with its box type so both travel together into the sample-rate response.
 */
package com.welvevia.hydramanager.app.sampleRate;

import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.HydraResourceEntry;

public class HydraResourceBoxEntry {
    private HydraResourceEntry entry;
    private BoxTypes boxType;

    public HydraResourceBoxEntry(HydraResourceEntry hydraResourceEntry, BoxTypes boxType) {
        this.entry = hydraResourceEntry;
        this.boxType = boxType;
    }

    public HydraResourceEntry getEntry() {
        return entry;
    }

    public BoxTypes getBoxType() {
        return boxType;
    }
}
