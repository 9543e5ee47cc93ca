/*
 * Reads combined audio input and resource holders, either one by id or all for a hardware id.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.HydraPortsAudioAndResourceEntryHolder;

import java.util.Collection;

public interface HydraPortsAudioInputAndResourceDAO {

    HydraPortsAudioAndResourceEntryHolder getById(int id);

    Collection<HydraPortsAudioAndResourceEntryHolder> getByHId(int hardwareId);
}
