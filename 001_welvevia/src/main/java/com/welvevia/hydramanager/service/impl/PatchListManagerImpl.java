/*
 * Keeps a pending patch list for each session and applies it through PatchManager. It also passes
 * stored salvo-list calls to SalvoPatchListDao. The per-session lists live in a static map shared
 * by every instance, guarded by one static ReentrantLock. Because that lock is reentrant, methods
 * that hold it can call getPatchEntries, addTopatchList and removeAllFrompatchList. A usual flow
 * is addTopatchList to collect entries, then patch to send them and clear the session. The
 * collaborators are set through setters.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.DestPortInfo;
import com.welvevia.hydramanager.dao.HydraResourceTableDao;
import com.welvevia.hydramanager.dao.SalvoPatchListDao;
import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.PatchEntry;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchListBean;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchesBean;
import com.welvevia.hydramanager.service.PatchListManager;
import com.welvevia.hydramanager.service.PatchManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class PatchListManagerImpl implements PatchListManager {
    /**
     * Keyed by session id. The stored list is mutated in place by methods that hold the lock, so a
     * list returned by getPatchEntries is live session state.
     */
    private static Map<String, List<SalvoPatchesBean>> sessionPatchList = new ConcurrentHashMap<String, List<SalvoPatchesBean>>();
    /*
     * ReentrantLock for the patchList
     */
    private static ReentrantLock lock = new ReentrantLock();
    private PatchManager patchManager;
    private SalvoPatchListDao salvoPatchListDao;
    private HydraResourceTableDao hydraResourceTableDao;

    @Override
    public List<SalvoPatchesBean> addTopatchList(String sessionID, List<SalvoPatchesBean> patches) {
        lock.lock();
        List<SalvoPatchesBean> addedEntries = new ArrayList<>();
        try {
            List<SalvoPatchesBean> patchEntries = getPatchEntries(sessionID);
            for (SalvoPatchesBean patchingListEntry : patches) {
                if (!patchEntries.contains(patchingListEntry)) {
                    addedEntries.add(patchingListEntry);
                    patchEntries.add(patchingListEntry);
                }
            }
            sessionPatchList.put(sessionID, patchEntries);
        } finally {
            lock.unlock();
        }
        return addedEntries;
    }


    @Override
    public void removeFrompatchList(String sessionID, List<SalvoPatchesBean> patches) {
        lock.lock();
        try {
            List<SalvoPatchesBean> patchEntries = getPatchEntries(sessionID);
            // removeAll matches by equals. The put also registers an empty list for a session that
            // had none.
            patchEntries.removeAll(patches);
            sessionPatchList.put(sessionID, patchEntries);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeHIdFromSessionPatchLists(int hid) {
        lock.lock();
        try {
            Set<String> sessionKey = sessionPatchList.keySet();
            for (String sessionID : sessionKey) {
                List<SalvoPatchesBean> patchEntries = getPatchEntries(sessionID);
                List<SalvoPatchesBean> newPatchEntries = new ArrayList<>();
                for (SalvoPatchesBean patchingListEntry : patchEntries) {
                    HydraResourcePortsEntry sourceEntry = patchManager.getPortEntry(patchingListEntry.getSourceID());
                    HydraResourcePortsEntry destEntry = patchManager.getPortEntry(patchingListEntry.getDestinationID());
                    if (sourceEntry != null && destEntry != null) {
                        if (sourceEntry.getHid() != hid && destEntry.getHid() != hid) {
                            newPatchEntries.add(patchingListEntry);
                        }
                    }
                }
                removeAllFrompatchList(sessionID);
                addTopatchList(sessionID, newPatchEntries);
            }
        } finally {
            lock.unlock();
        }

    }


    @Override
    public ConflictResponse patch(String sessionID) {
        lock.lock();
        try {
            List<SalvoPatchesBean> patchEntries = getPatchEntries(sessionID);
            List<PatchEntry> patchManagerEntries = new ArrayList<>();
            for (SalvoPatchesBean patchingListEntry : patchEntries) {
                HydraResourcePortsEntry hydraResourcePortsEntry = patchManager.getPortEntry(patchingListEntry.getSourceID());
                HydraResourcePortsEntry portsEntry = patchManager.getPortEntry(patchingListEntry.getDestinationID());
                if (portsEntry != null && hydraResourcePortsEntry != null) {
                    PatchEntry patchEntry = new PatchEntry();
                    patchEntry.setSrcPort(patchingListEntry.getSourceID());

                    String sourceName = hydraResourcePortsEntry == null ? "" : hydraResourcePortsEntry.getName();
                    patchEntry.setSourceLabel(sourceName);

                    List<DestPortInfo> destPorts = new ArrayList<>();
                    DestPortInfo destPortInfo = new DestPortInfo();
                    destPortInfo.setPortId(patchingListEntry.getDestinationID());

                    String name = portsEntry == null ? "" : portsEntry.getName();
                    destPortInfo.setLabel(name);
                    destPorts.add(destPortInfo);
                    patchEntry.setDstPorts(destPorts);
                    patchManagerEntries.add(patchEntry);
                }
            }
            // The conflict response from PatchManager is returned unchanged to the caller.
            ConflictResponse outputDisplayConflicts = patchManager.patch(patchManagerEntries);
            removeAllFrompatchList(sessionID);
            return outputDisplayConflicts;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<SalvoPatchesBean> getPatchEntries(String sessionID) {
        lock.lock();
        try {
            return sessionPatchList.containsKey(sessionID) ? sessionPatchList.get(sessionID) : new ArrayList<SalvoPatchesBean>();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeAllFrompatchList(String sessionID) {
        lock.lock();
        try {
            List<SalvoPatchesBean> patchEntries = getPatchEntries(sessionID);
            patchEntries.clear();
            sessionPatchList.remove(sessionID);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A static form usable without an instance. It reads the map directly and null-checks, since
     * the session may have no list.
     */
    public static void removeSessionFrompatchList(String sessionID) {
        lock.lock();
        try {
            List<SalvoPatchesBean> patchEntries = sessionPatchList.get(sessionID);
            if (patchEntries != null) {
                patchEntries.clear();
            }
            sessionPatchList.remove(sessionID);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public SalvoPatchListBean getSalvoPatchListBean(int salvoID) {
        return salvoPatchListDao.getSalvoPatchListBean(salvoID);
    }

    @Override
    public List<SalvoPatchListBean> getAllSalvoPatchListBean() {
        return salvoPatchListDao.getAllSalvoPatchListBean();
    }

    @Override
    public int saveSalvoPAtchLists(SalvoPatchListBean salvoPatchList) {
        int salvoID;
        Date current = new Date(Calendar.getInstance().getTimeInMillis());
        salvoPatchList.setModified(current);
        if (salvoPatchList.getSalvoId() == -1) {//new salvo patch list so created and modified need to be set
            salvoPatchList.setCreated(current);
            salvoID = salvoPatchListDao.addSalvoPatchListBean(salvoPatchList);
        } else {//already exists so just the modified date is set
            salvoID = salvoPatchListDao.updateSalvoPatchListBean(salvoPatchList);
        }
        return salvoID;
    }

    @Override
    public int[] deleteSalvoPatchLists(List<SalvoPatchListBean> salvoPatchList) {
        salvoPatchListDao.deleteSalvoPatches(salvoPatchList);
        return salvoPatchListDao.deleteSalvoPatchListBean(salvoPatchList);
    }


    @Override
    public List<SalvoPatchesBean> getSalvoPatches(int... salvoids) {
        return salvoPatchListDao.getSalvoPatches(salvoids);
    }

    @Override
    public HydraResourcePortsEntry getPortEntry(int entryID) {
        HydraResourcePortsEntry hydraResourcePort = patchManager.getPortEntry(entryID);
        setHydraModuleIoBoxType(hydraResourcePort);
        return hydraResourcePort;
    }

    public PatchManager getPatchManager() {
        return patchManager;
    }

    public void setPatchManager(PatchManager patchManager) {
        this.patchManager = patchManager;
    }

    public SalvoPatchListDao getSalvoPatchListDao() {
        return salvoPatchListDao;
    }

    public void setSalvoPatchListDao(SalvoPatchListDao salvoPatchListDao) {
        this.salvoPatchListDao = salvoPatchListDao;
    }

    public void setHydraResourceTableDao(HydraResourceTableDao hydraResourceTableDao) {
        this.hydraResourceTableDao = hydraResourceTableDao;
    }

    /**
     * For a hydra module port entry, sets its port type from the org name
     * of the matching hydra resource table entry.
     */
    public void setHydraModuleIoBoxType(HydraResourcePortsEntry hydraResourcePort) {
        if (hydraResourcePort != null) {
            // Only entries whose typeId equals the HYDRAMODULE ordinal are changed. The change is
            // skipped when there is no resource entry for the hid, or when that entry has no org
            // name.
            if (hydraResourcePort.getTypeId() == IOType.HYDRAMODULE.ordinal()) {
                HydraResourceEntry hydraResourceEntry = hydraResourceTableDao.get(hydraResourcePort.getHid());
                if (hydraResourceEntry != null && hydraResourceEntry.getOrgName() != null) {
                    hydraResourcePort.setPortTypeByHydraResOrgName(hydraResourceEntry.getOrgName());
                }
            }
        }
    }
}
