/*
 * Handles SalvoPatchesBean entries in two scopes: working lists keyed by a String sessionId, which
 * can be added to, removed from, cleared and patched, and saved SalvoPatchListBean lists keyed by
 * an int id, which can be saved, loaded and deleted.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchListBean;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchesBean;

import java.util.List;

public interface PatchListManager {

    HydraResourcePortsEntry getPortEntry(int id);

    List<SalvoPatchesBean> addTopatchList(String sessionId, List<SalvoPatchesBean> patchesToSave);

    void removeFrompatchList(String sessionId, List<SalvoPatchesBean> patches);

    /**
     * Takes nothing but the sessionId and reports the outcome as a ConflictResponse.
     */
    ConflictResponse patch(String sessionId);

    List<SalvoPatchesBean> getPatchEntries(String sessionId);

    void removeAllFrompatchList(String sessionId);

    SalvoPatchListBean getSalvoPatchListBean(int id);

    List<SalvoPatchListBean> getAllSalvoPatchListBean();

    int saveSalvoPAtchLists(SalvoPatchListBean patchList);

    int[] deleteSalvoPatchLists(List<SalvoPatchListBean> patchListBeans);

    List<SalvoPatchesBean> getSalvoPatches(int... salvoPatchIds);

    void removeHIdFromSessionPatchLists(int hid);
}
