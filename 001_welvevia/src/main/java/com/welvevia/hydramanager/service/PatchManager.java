/*
 * Creates, removes and moves patches between ports identified by int ids, with patch and unPatch
 * reporting conflicts as a ConflictResponse; it also accepts PatchUpdateListener registrations,
 * sends lock commands and conflict resolutions, and declares an init method.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.comms.adv.PatchData;
import com.welvevia.hydramanager.comms.adv.UnPatchData;
import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.InfoData;
import com.welvevia.hydramanager.domain.PatchEntry;
import com.welvevia.hydramanager.domain.PatchUpdateListener;
import com.welvevia.hydramanager.domain.RemotePortSourceDestinationHolder;
import com.welvevia.hydramanager.service.impl.UnpatchHolder;

import java.util.Collection;
import java.util.List;

public interface PatchManager {


    /**
     * Takes a whole batch of PatchEntry values and returns one ConflictResponse for it; unPatch
     * does the same for UnpatchHolder values.
     */
    ConflictResponse patch(List<PatchEntry> patches);

    ConflictResponse unPatch(List<UnpatchHolder> updates);

    void move(PatchEntry patch);

    /**
     * Takes only the patches that succeeded and builds PatchData from them; getUnPatchResponse
     * does the same for successful unpatches as UnPatchData.
     */
    List<PatchData> getPatchResponse(List<PatchEntry> successfulPatches);

    /**
     * An id yields a Collection of destinations but a single source PatchEntry, as the return
     * types show.
     */
    Collection<PatchEntry> getDestinations(int id);

    PatchEntry getSource(int id);


    List<UnPatchData> getUnPatchResponse(List<UnpatchHolder> successfulUnpatches);

    PatchEntry getSourceInList(int id);
    HydraResourcePortsEntry getPortEntry(int id);

    void init();

    void addPatchUpdateListener(PatchUpdateListener patchUpdateListener);

    void removePatchUpdateListener(PatchUpdateListener patchUpdateListener);

    /**
     * Takes a list of destination ids and one lock flag that applies to all of them, returning a
     * list of InfoData.
     */
    List<InfoData> sendLockCommand(List<Integer> destId, boolean lock);

    void sendConflictResolutions(List<RemotePortSourceDestinationHolder> data);
}
