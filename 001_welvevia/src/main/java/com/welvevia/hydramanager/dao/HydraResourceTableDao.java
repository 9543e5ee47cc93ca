/*
 * Declares storage for hydra resource entries keyed by hid, covering IO boxes, hydra patchbays and
 * virtual patchbays. It also covers box update timestamps, linked desks and sample rates. Virtual
 * patchbays have their own put, removal, update and hid-change calls, separate from the general
 * put and remove.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.HidTimeStamp;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.SystemSampleRate;

import java.util.Collection;
import java.util.List;

public interface HydraResourceTableDao {
    HydraResourceEntry get(int hid);
    Collection<HydraResourceEntry> getAll();
    /**
     * There are three overloads: no argument, a list of hids, or a box name.
     */
    Collection<HydraResourceEntry> getIOBoxes(List<Integer> hids);
    Collection<HydraResourceEntry> getIOBoxes();
    Collection<HydraResourceEntry> getHydraPatchbays();
    /**
     * Returns only the hids in use as Integers, not the entries.
     */
    Collection<Integer> getUsedHids();
    List<HidTimeStamp> getBoxUpdates();
    void put(HydraResourceEntry entry);
    /**
     * Separate from put for virtual patchbay entries.
     */
    void putVirtualPatchBay(HydraResourceEntry entry);
    void remove(int keyId);
    Collection<HydraResourceEntry> getIOBoxes(String boxName);
    /**
     * Takes the old and new hid, like the method of the same name on HydraResourcePortsTableDao.
     */
    int[] changeVirtualPatchBayHID(int oldhid, int newHid);
    /**
     * Takes a hid and removes the patchbay together with its slots.
     */
    void removeVirtualPatchbayAndSlots(int hid);

    int[] updateVirtualPatchBay(int hid);

    int[] updateBatchPorts(List<HydraResourceEntry>  sqlEntriesBox);

    List<HydraResourceEntry> getVirtualPatchbaysforHid(int hid);

    /**
     * Pairs a hid with a desk id; removeLinkedDesk below takes only the hid.
     */
    void setLinkedDesk(int hid, int deskId);

    void removeLinkedDesk(int hid);
    void setSampleRate(int hid, SystemSampleRate systemSampleRate);

}
