package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;

import java.util.Collection;

public interface HydraPortsAudioInputDAO {
    HydraPortsAudioInputEntry getById(int keyId);

    /**
     * Alternative lookup by hardware id, port and style instead of the single key id.
     */
    HydraPortsAudioInputEntry getById(int hid, int port, int styleId);

    void put(HydraPortsAudioInputEntry entry);

    void batchPut(Collection<HydraPortsAudioInputEntry> entries);

    /**
     * Gain, phantom power and SRC each have their own update, and each takes the whole entry.
     */
    void updateGain(HydraPortsAudioInputEntry entry);

    void updatePhantomPower(HydraPortsAudioInputEntry entry);

    void updateSRC(HydraPortsAudioInputEntry entry);
}
