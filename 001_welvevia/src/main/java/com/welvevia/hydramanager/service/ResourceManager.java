/*
 * Central store of resources, as HydraResourceEntry keyed by an int hid, and of their ports, as
 * HydraResourcePortsEntry addressed by hid, port and style or by a single int id. Besides lookups
 * and searches it adds, renames and removes resources and virtual patch bays, edits port labels,
 * gain, phantom power, SRC and assume-shared flags singly or in batches, and changes sample rates.
 * As a MsgListener it can be registered with a message service, and it takes BoxUpdateListener
 * registrations and declares init and destroy.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.app.portlabels.AoIPExternalAddresses;
import com.welvevia.hydramanager.domain.AssumeSharedUpdate;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.HydraPortsAudioAndResourceEntryHolder;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.domain.OwnerId;
import com.welvevia.hydramanager.domain.PortCount;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.domain.UpdateLabelInfo;
import com.welvevia.hydramanager.domain.portlabels.BoxUpdateListener;

import java.util.Collection;
import java.util.List;

public interface ResourceManager extends MsgListener {
    Collection<HydraResourceEntry> getResources();
    Collection<HydraResourceEntry> getHydraPatchbays();
    Collection<HydraResourceEntry> getAll();
    Collection<HydraResourceEntry> getResources(List<Integer> resourceHids);
    HydraResourceEntry getById(int hid);
    /**
     * Three add forms: without a hid, with a hid, and with a hid plus a deviceType string; each
     * takes a SystemSampleRate and Capabilities.
     */
    void add(String name, String description, SystemSampleRate sampleRate, Capabilities capabilities);
    void add(int hid, String name, String description, SystemSampleRate sampleRate, Capabilities capabilities);
    void add(int hid, String name, String description, String deviceType, SystemSampleRate sampleRate, Capabilities capabilities);
    /**
     * Returns an int while the add forms return nothing, and takes both a default name and a user
     * name.
     */
    int addVirtualPatchBay(int hid, String defaultName, String userName, SystemSampleRate sampleRate, Capabilities capabilities);
    void setUserName(int id, String userName);
    void remove(int hid);
    /**
     * Varargs, so several ports can go in one call; put and setPortDefaultNameAndDescription take
     * ports the same way.
     */
    void removePorts(HydraResourcePortsEntry... ports);
    void put(HydraResourceEntry resource);
    /**
     * The argument order is previous then new hid, the same as changeVirtualPatchBayHID.
     */
    void setHid(int previousHid, int newHid);
    void put(HydraResourcePortsEntry... ports);
    int[] updatePortInfoLabel(List<UpdateLabelInfo> labels);
    /**
     * Port and style are shorts here and in getPortInfo, but ints in setPortUserName,
     * updateGain and similar methods.
     */
    void removePortInfo(int hid, short port, short style);
    /**
     * Picks one port by hid, port and style; the overload taking only a hid returns all of that
     * resource's ports.
     */
    HydraResourcePortsEntry getPortInfo(int hid, short port, short style);
    HydraResourcePortsEntry getPort(int id);
    /**
     * Updates one port addressed by hid, port and style; batchUpdateAssumeShared takes a
     * Collection of AssumeSharedUpdate values instead.
     */
    void updateAssumeShared(int assumeShared, int hid, int port, int style);
    void batchUpdateAssumeShared(Collection<AssumeSharedUpdate> updates);
    HydraPortsAudioInputEntry getHydraPortsAudioInputEntryById(int id);
    HydraPortsAudioInputEntry getHydraPortsAudioInputEntryByHidAndPort(int hid, int port, int style);
    /**
     * Looking up by a single id returns one holder, while looking up by hid returns a Collection.
     */
    HydraPortsAudioAndResourceEntryHolder getHydraPortsAudioAndResourceEntryHolderById(int id);
    Collection<HydraPortsAudioAndResourceEntryHolder> getHydraPortsAudioAndResourceEntryHolderByHId(int hid);
    Collection<HydraResourcePortsEntry> getPortInfo(int hid); ///this is the table entries
    void setPortUserName(int hid, int port, int style, String username);
    void setPortUserDescription(int hid, int port, int style, String userDescription);
    /**
     * Takes no arguments, so it carries no detail of which label changed.
     */
    void notifyPortLabelUpdate();
    Collection<Integer> getAvailableHids();
    Collection<HydraResourcePortsEntry> findPorts(String searchText);
    Collection<PortCount> getPortCounts(int hid);
    Collection<HydraResourceEntry> getResourcesByUserName(String name);
    void changeVirtualPatchBayHID(int oldHid, int newHid);
    void removeVirtualPatchbayAndSlots(int hid);
    void setPortDefaultNameAndDescription(HydraResourcePortsEntry... ports);
    void setDefaultName(int id, String defaultName);
    int[] updateBatchPorts(List<HydraResourcePortsEntry> hydraResourcePortsEntries);
    int[] updateBatchHydraResourceEntry(List<HydraResourceEntry> resources);
    void reloadResources();

    void init();
    void destroy();

    void addBoxUpdateListener(BoxUpdateListener listener);
    void removeBoxUpdateListener(BoxUpdateListener listener);

    /**
     * Gain, phantom power and SRC are each passed as an int for the port given by hid, port and
     * style.
     */
    void updateGain(int hid, int port, int style, int gain);
    void updatePhantomPower(int hid, int port, int style, int phantomPower);
    void updateSRC(int hid, int port, int style, int src);

    AoIPExternalAddresses getAoIPExternals(int hid);

    /**
     * changeSampleRate and updateSampleRateInDB take the same arguments; only the latter names the
     * database as its target.
     */
    void changeSampleRate(int hid, SystemSampleRate sampleRate);
    void setFollowedDesk(int hid, OwnerId owner);
    void updateSampleRateInDB(int hid, SystemSampleRate sampleRate);
}
