/*
 * Exposes patch-list and salvo patch-list operations to the application layer by forwarding each
 * call unchanged to a PatchListManager. The class holds no state of its own beyond that manager,
 * so session-scoped patch lists are kept wherever the manager keeps them. setPatchListManager must
 * run before any other method, or the first forwarded call throws NullPointerException.
 */
package com.welvevia.hydramanager.app.salvo;

import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchListBean;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchesBean;
import com.welvevia.hydramanager.service.PatchListManager;

import java.util.List;

public class PatchListDelegate {

    private PatchListManager patchListManager;

    public HydraResourcePortsEntry getPortEntry(int id) {
        return patchListManager.getPortEntry(id);
    }

    public List<SalvoPatchesBean> addTopatchList(String sessionID, List<SalvoPatchesBean> patches) {
        return patchListManager.addTopatchList(sessionID, patches);
    }

    public void removeFrompatchList(String sessionID, List<SalvoPatchesBean> patches) {
        patchListManager.removeFrompatchList(sessionID, patches);
    }

    public ConflictResponse patch(String sessionID) {
        return patchListManager.patch(sessionID);
    }

    public List<SalvoPatchesBean> getPatchEntries(String sessionID) {
        return patchListManager.getPatchEntries(sessionID);
    }

    public void removeAllFrompatchList(String sessionID) {
        patchListManager.removeAllFrompatchList(sessionID);
    }

    public SalvoPatchListBean getSalvoPatchListBean(int salvoID) {
        return patchListManager.getSalvoPatchListBean(salvoID);
    }

    public List<SalvoPatchListBean> getAllSalvoPatchListBean() {
        return patchListManager.getAllSalvoPatchListBean();
    }

    /**
     * Forwards to the manager's saveSalvoPAtchLists method and returns its int result as-is.
     */
    public int saveSalvoPatchList(SalvoPatchListBean ssb) {
        return patchListManager.saveSalvoPAtchLists(ssb);
    }

    public int[] deleteSalvoPatchLists(List<SalvoPatchListBean> ssb) {
        return patchListManager.deleteSalvoPatchLists(ssb);
    }

    /**
     * Varargs lets callers pass one id, several, or none, which arrives at the manager as an empty
     * array.
     */
    public List<SalvoPatchesBean> getSalvoPatches(int... salvoids) {
        return patchListManager.getSalvoPatches(salvoids);
    }

    public void setPatchListManager(PatchListManager patchListManager) {
        this.patchListManager = patchListManager;
    }
}
