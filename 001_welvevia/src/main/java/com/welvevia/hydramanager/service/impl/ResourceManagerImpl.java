/*
 * Keeps the stored records of I/O boxes, virtual patchbays and their ports, passing storage work
 * to table DAOs. Many writes to the resource and port tables are followed by an update
 * notification sent through the console message service. Per-port audio input settings
 * (assumed-shared, phantom power, gain, sample-rate conversion) are written in two steps: the port
 * row is looked up by hid, port and style, then a new audio input entry is keyed on that row's id.
 * The class also listens for console messages: init registers it, and commandReceived turns
 * incoming table-update and input-control commands into events. Those events are passed, under a
 * lock, to the registered box update listeners. Every collaborator is injected through a setter
 * and is used without a null check, so each must be set before the matching methods are called.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.portlabels.AoIPExternalAddresses;
import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.adv.RemotePortID;
import com.welvevia.hydramanager.comms.klv.KlvAoIPExternalAddressesTableUpdateCmd;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvHydraTableUpdate;
import com.welvevia.hydramanager.comms.klv.KlvInputControlsCmd;
import com.welvevia.hydramanager.comms.klv.KlvVirtualPatchbaysChangesCmd;
import com.welvevia.hydramanager.dao.AoIPExternalAddressesDAO;
import com.welvevia.hydramanager.dao.DstMapTableDao;
import com.welvevia.hydramanager.dao.HydraPortsAudioInputAndResourceDAO;
import com.welvevia.hydramanager.dao.HydraPortsAudioInputDAO;
import com.welvevia.hydramanager.dao.HydraResourcePortsTableDao;
import com.welvevia.hydramanager.dao.HydraResourceTableDao;
import com.welvevia.hydramanager.dao.SrcMapTableDao;
import com.welvevia.hydramanager.domain.AssumeSharedUpdate;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.HidTimeStamp;
import com.welvevia.hydramanager.domain.HydraPortsAudioAndResourceEntryHolder;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.OwnerId;
import com.welvevia.hydramanager.domain.PortCount;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.domain.UpdateLabelInfo;
import com.welvevia.hydramanager.domain.portlabels.BoxUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.BoxUpdateListener;
import com.welvevia.hydramanager.domain.portlabels.InputControlAESUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.InputControlsMicLineUpdateEvent;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.PatchListManager;
import com.welvevia.hydramanager.service.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class ResourceManagerImpl implements ResourceManager {

    private static Logger logger = Logger.getLogger(ResourceManagerImpl.class);
    HydraResourceTableDao hydraResourceTableDao;
    HydraResourcePortsTableDao hydraResourcePortsTableDao;
    HydraPortsAudioInputDAO hydraPortsAudioInputDAO;
    AoIPExternalAddressesDAO aoIPExternalAddressesDAO;
    HydraPortsAudioInputAndResourceDAO hydraPortsAudioInputAndResourceDAO;
    SrcMapTableDao srcMapTableDao;
    DstMapTableDao dstMapTableDao;
    ConsoleMsgService consoleMsgService;
    private PatchListManager patchListManager;
    /**
     * Guards listeners; adding, removing and every notify loop acquire it, so callbacks run while
     * it is held. A callback may re-enter on the same thread, but it must not add or remove
     * listeners, because the list is being iterated at that moment.
     */
    private final ReentrantLock changeListenersLock = new ReentrantLock();
    /**
     * Registered box update listeners, kept in registration order; addBoxUpdateListener keeps out
     * duplicates by equals.
     */
    private List<BoxUpdateListener> listeners = new ArrayList<BoxUpdateListener>();


    /**
     * Stores the resource entry only; unlike the add methods, it sends no update notification.
     */
    @Override
    public void put(HydraResourceEntry h) {
        hydraResourceTableDao.put(h);
    }

    @Override
    public void setHid(int oldHid, int newHid) {
        logger.warn("SetHid (" + oldHid + ", " + newHid + ") not yet implemented");
    }

    /**
     * Delegates to the DAO's I/O box query. getAll, by contrast, calls the DAO's unfiltered
     * getAll.
     */
    @Override
    public Collection<HydraResourceEntry> getResources() {
        return hydraResourceTableDao.getIOBoxes();
    }

    @Override
    public Collection<HydraResourceEntry> getHydraPatchbays() {
        return hydraResourceTableDao.getHydraPatchbays();
    }

    @Override
    public Collection<HydraResourceEntry> getAll() {
        return hydraResourceTableDao.getAll();
    }

    @Override
    public Collection<HydraResourceEntry> getResources(List<Integer> hids) {
        // hids.toString() runs before the DAO call, so a null list throws here.
        logger.debug("Get the hid calling hydraResourceTableDao.getIOBoxes " + hids.toString());
        return hydraResourceTableDao.getIOBoxes(hids);
    }


    /**
     * No hid is set on the new entry, so it reaches put with whatever hid HydraResourceEntry
     * starts with. The blocking notification is sent only after the put returns.
     */
    @Override
    public void add(String defaultName, String userName, SystemSampleRate sampleRate, Capabilities capabilities) {
        HydraResourceEntry h = new HydraResourceEntry();
        h.setDefaultName(defaultName);
        h.setUserName(userName);
        h.setSampleRate(sampleRate);
        h.setCapabilities(capabilities);

        hydraResourceTableDao.put(h);
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public void add(int hid, String defaultName, String userName, SystemSampleRate sampleRate, Capabilities capabilities) {
        HydraResourceEntry h = new HydraResourceEntry();
        h.setHid(hid);
        h.setDefaultName(defaultName);
        h.setUserName(userName);
        h.setSampleRate(sampleRate);
        h.setCapabilities(capabilities);
        h.setStored(false);
        hydraResourceTableDao.put(h);
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public void add(int hid, String defaultName, String userName, String orgName, SystemSampleRate sampleRate, Capabilities capabilities) {
        HydraResourceEntry h = new HydraResourceEntry();
        h.setHid(hid);
        h.setDefaultName(defaultName);
        h.setUserName(userName);
        h.setOrgName(orgName);
        h.setSampleRate(sampleRate);
        h.setCapabilities(capabilities);
        h.setStored(false);
        hydraResourceTableDao.put(h);
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public int addVirtualPatchBay(int hid, String defaultName, String userName, SystemSampleRate sampleRate, Capabilities capabilities) {
        HydraResourceEntry h = new HydraResourceEntry();
        h.setHid(hid);
        h.setDefaultName(defaultName);
        h.setUserName(userName);
        h.setSampleRate(sampleRate);
        h.setCapabilities(capabilities);
        h.setStored(false);
        hydraResourceTableDao.putVirtualPatchBay(h);
        return h.getHid();
    }

    @Override
    public void changeVirtualPatchBayHID(int currentHid, int newHid) {
        if (currentHid != newHid) {
            hydraResourceTableDao.changeVirtualPatchBayHID(currentHid, newHid);
            hydraResourcePortsTableDao.changeVirtualPatchBayHID(currentHid, newHid);
            hydraResourcePortsTableDao.changeVirtualPatchBaySource_MappingHID(currentHid, newHid);
            hydraResourcePortsTableDao.changeVirtualPatchBayDestination_MappingHID(currentHid, newHid);

            hydraResourceTableDao.removeVirtualPatchbayAndSlots(currentHid);

        } else {
            hydraResourceTableDao.updateVirtualPatchBay(currentHid);
        }

    }

    @Override
    public void removeVirtualPatchbayAndSlots(int currentHid) {
        hydraResourceTableDao.removeVirtualPatchbayAndSlots(currentHid);
        //Add the List of current virtual Patchbays on the hid to the VPCS so that the VPC table can be updated
        List<HydraResourceEntry> patchbaycollection = hydraResourceTableDao.getVirtualPatchbaysforHid(currentHid);


        // Each DELETE command carries the returned patchbay's own hid, not currentHid. The sends
        // are non-blocking, and an empty list sends nothing.
        for (Iterator iterator = patchbaycollection.iterator(); iterator.hasNext(); ) {
            HydraResourceEntry hydraResourceEntry = (HydraResourceEntry) iterator.next();
            consoleMsgService.sendNonBlockingCommand(new VirtualPatchbaysChangesCmdBehaviour(KlvVirtualPatchbaysChangesCmd.TABLE_CHANGE.DELETE,
                    hydraResourceEntry.getHid()));
        }
    }

    @Override
    public void setUserName(int hid, String userName) {
        HydraResourceEntry h = hydraResourceTableDao.get(hid);
        h.setUserName(userName);
        hydraResourceTableDao.put(h);
    }

    @Override
    public void setDefaultName(int hid, String userName) {
        HydraResourceEntry h = hydraResourceTableDao.get(hid);
        h.setDefaultName(userName);
        h.setUserName(userName);
        hydraResourceTableDao.put(h);
    }


    @Override
    public HydraResourceEntry getById(int hid) {
        return hydraResourceTableDao.get(hid);
    }


    @Override
    public Collection<HydraResourceEntry> getResourcesByUserName(String userName) {
        return hydraResourceTableDao.getIOBoxes(userName);
    }

    @Override
    public void removePorts(HydraResourcePortsEntry... h) {
        for (HydraResourcePortsEntry x : h) {
            hydraResourcePortsTableDao.removeById(x.getId());
            srcMapTableDao.remove(x.getHid(), x.getPortId());
            dstMapTableDao.remove(x.getHid(), x.getPortId());
        }
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public void remove(int hid) {
        hydraResourceTableDao.remove(hid);
        patchListManager.removeHIdFromSessionPatchLists(hid);
        hydraResourcePortsTableDao.removeByHid(hid);
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public void put(HydraResourcePortsEntry... h) {
        for (HydraResourcePortsEntry x : h) {
            hydraResourcePortsTableDao.put(x);
        }
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public int[] updatePortInfoLabel(List<UpdateLabelInfo> batch) {
        int[] result = hydraResourcePortsTableDao.updateLabelByHidInputOutputPortStyles(batch);
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
        return result;
    }

    @Override
    public int[] updateBatchPorts(List<HydraResourcePortsEntry> h) {
        return hydraResourcePortsTableDao.updateBatchPorts(h);
    }

    @Override
    public int[] updateBatchHydraResourceEntry(List<HydraResourceEntry> h) {
        return hydraResourceTableDao.updateBatchPorts(h);
    }

    @Override
    public HydraResourcePortsEntry getPortInfo(int hid, short port, short style) {
        return hydraResourcePortsTableDao.getByHidPortStyle(hid, port, style);
    }

    @Override
    public HydraResourcePortsEntry getPort(int portId) {

        return hydraResourcePortsTableDao.getPort(portId);
    }

    @Override
    public void updateAssumeShared(int assumeShared, int hid, int portId, int style) {

        HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle(hid, portId, style);
        HydraPortsAudioInputEntry hydraPortsAudioInputEntry = new HydraPortsAudioInputEntry(hydraResourcePortsEntry.getId());
        hydraPortsAudioInputEntry.setAssumedShared(assumeShared);
        hydraPortsAudioInputDAO.put(hydraPortsAudioInputEntry);


    }

    @Override
    public void batchUpdateAssumeShared(Collection<AssumeSharedUpdate> updates) {
        Collection<HydraPortsAudioInputEntry> hydraPortsAudioInputEntries = new ArrayList<>();
        for (AssumeSharedUpdate assumeSharedUpdate : updates) {
            HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle(assumeSharedUpdate.getHid(),
                    assumeSharedUpdate.getPortId(), assumeSharedUpdate.getStyle());
            HydraPortsAudioInputEntry hydraPortsAudioInputEntry = new HydraPortsAudioInputEntry(hydraResourcePortsEntry.getId());
            hydraPortsAudioInputEntry.setAssumedShared(assumeSharedUpdate.getAssumeShared());
            hydraPortsAudioInputEntries.add(hydraPortsAudioInputEntry);
        }
        hydraPortsAudioInputDAO.batchPut(hydraPortsAudioInputEntries);


    }

    @Override
    public HydraPortsAudioInputEntry getHydraPortsAudioInputEntryById(int Id) {

        return hydraPortsAudioInputDAO.getById(Id);

    }

    @Override
    public HydraPortsAudioInputEntry getHydraPortsAudioInputEntryByHidAndPort(int Hid, int PortId, int StyleId) {
        return hydraPortsAudioInputDAO.getById(Hid, PortId, StyleId);

    }

    @Override
    public HydraPortsAudioAndResourceEntryHolder getHydraPortsAudioAndResourceEntryHolderById(int Id) {
        return hydraPortsAudioInputAndResourceDAO.getById(Id);

    }

    @Override
    public Collection<HydraPortsAudioAndResourceEntryHolder> getHydraPortsAudioAndResourceEntryHolderByHId(int hid) {
        return hydraPortsAudioInputAndResourceDAO.getByHId(hid);

    }

    @Override
    public Collection<HydraResourcePortsEntry> getPortInfo(int hid) {
        return hydraResourcePortsTableDao.getByHid(hid);
    }

    @Override
    public void removePortInfo(int hid, short port, short style) {
        hydraResourcePortsTableDao.remove(hid, port, style);
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public void setPortUserName(int hid, int port, int style, String userName) {

        hydraResourcePortsTableDao.setPortUserName(hid, port, style, userName);

    }

    @Override
    public void setPortUserDescription(int hid, int port, int style, String userDesc) {
        hydraResourcePortsTableDao.setPortUserDescription(hid, port, style, userDesc);

    }

    @Override
    public void setPortDefaultNameAndDescription(HydraResourcePortsEntry... h) {
        hydraResourcePortsTableDao.setPortDefaultNameAndDescription(h);
    }

    @Override
    public void updatePhantomPower(int hid, int portId, int style, int phantomPower) {
        HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle(hid, portId, style);
        HydraPortsAudioInputEntry hydraPortsAudioInputEntry = new HydraPortsAudioInputEntry(hydraResourcePortsEntry.getId());
        hydraPortsAudioInputEntry.setPhantomPower(phantomPower);
        hydraPortsAudioInputDAO.updatePhantomPower(hydraPortsAudioInputEntry);

    }

    @Override
    public void updateGain(int hid, int portId, int style, int gain) {
        HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle(hid, portId, style);
        HydraPortsAudioInputEntry hydraPortsAudioInputEntry = new HydraPortsAudioInputEntry(hydraResourcePortsEntry.getId());
        hydraPortsAudioInputEntry.setGain(gain);
        hydraPortsAudioInputDAO.updateGain(hydraPortsAudioInputEntry);
    }

    @Override
    public void updateSRC(int hid, int portId, int style, int src) {
        HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle(hid, portId, style);
        HydraPortsAudioInputEntry hydraPortsAudioInputEntry = new HydraPortsAudioInputEntry(hydraResourcePortsEntry.getId());
        hydraPortsAudioInputEntry.setSrc(src);
        hydraPortsAudioInputDAO.updateSRC(hydraPortsAudioInputEntry);

    }

    @Override
    public AoIPExternalAddresses getAoIPExternals(int hid) {
        return aoIPExternalAddressesDAO.getAoIPExternals(hid);
    }

    @Override
    public void changeSampleRate(int hid, SystemSampleRate sampleRate) {
        hydraResourceTableDao.removeLinkedDesk(hid);
        hydraResourceTableDao.setSampleRate(hid, sampleRate);
        consoleMsgService.sendNonBlockingCommand(new H2OIOSetSampleRateBehaviour(hid, sampleRate));
    }

    @Override
    public void setFollowedDesk(int hid, OwnerId ownerId) {
        // A null owner clears the link. The table stores ownerId.getId(),
        // while the command sent to the box uses ownerId.getOwnerId().
        if (ownerId != null) {
            hydraResourceTableDao.setLinkedDesk(hid, ownerId.getId());
            consoleMsgService.sendNonBlockingCommand(new H2OIOFollowsConsoleBehaviour(hid, ownerId.getOwnerId()));
        } else {
            // Clearing the link sends no command to the box.
            hydraResourceTableDao.removeLinkedDesk(hid);
        }
    }

    @Override
    public void updateSampleRateInDB(int hid, SystemSampleRate sampleRate) {
        hydraResourceTableDao.setSampleRate(hid, sampleRate);
    }

    @Override
    public void notifyPortLabelUpdate() {
        consoleMsgService.sendNonBlockingCommand(new NonBlockingNotifyUpdateCmdBehaviour(DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
    }

    @Override
    public Collection<Integer> getAvailableHids() {
        ArrayList<Integer> lst = new ArrayList<Integer>();
        // candidate hids are 1..255
        for (int c = 1; c < 256; c++) {
            lst.add(c);
        }
        // i is an Integer, so List.remove(Object) removes by value, not by index: used hid 5
        // removes the value 5. A used hid outside 1..255 leaves the list unchanged. With used hids
        // {1, 3}, the result is 2, 4, 5, …, 255, which is 253 values.
        for (Integer i : hydraResourceTableDao.getUsedHids()) {
            lst.remove(i);
        }
        return lst;
    }

    @Override
    public Collection<HydraResourcePortsEntry> findPorts(String searchString) {
        return hydraResourcePortsTableDao.findPorts(searchString);
    }

    @Override
    public Collection<PortCount> getPortCounts(int hid) {
        return hydraResourcePortsTableDao.getPortCounts(hid);
    }

    @Override
    public void reloadResources() {
        hydraResourcePortsTableDao.reload();
    }

    @Override
    public void addBoxUpdateListener(BoxUpdateListener l) {

        if (logger.isDebugEnabled()) {
            logger.debug("Box add ");
        }
        changeListenersLock.lock();
        try {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        } finally {
            changeListenersLock.unlock();
        }
    }

    @Override
    public void removeBoxUpdateListener(BoxUpdateListener l) {

        if (logger.isDebugEnabled()) {
            logger.debug("Box remove ");
        }
        changeListenersLock.lock();
        try {
            listeners.remove(l);
        } finally {
            changeListenersLock.unlock();
        }
    }

    /**
     * Calls listeners in registration order while holding the lock. If a listener throws, later
     * listeners are skipped, and the finally block still releases the lock.
     */
    protected void notifyListeners(BoxUpdateEvent boxEvent) {
        if (logger.isDebugEnabled()) {
            logger.debug("box notifyListeners -recieved update from Router ");
        }

        changeListenersLock.lock();
        try {
            for (BoxUpdateListener boxUpdateListener : listeners) {
                // loop over listeners
                boxUpdateListener.boxUpdateEvent(boxEvent);
            }
        } finally {
            changeListenersLock.unlock();
        }


    }

    /**
     * Same dispatch as above, for AES input control events.
     */
    protected void notifyListeners(InputControlAESUpdateEvent boxEvent) {
        if (logger.isDebugEnabled()) {
            logger.debug("box notifyListeners -recieved update from Router ");
        }

        changeListenersLock.lock();
        try {
            for (BoxUpdateListener boxUpdateListener : listeners) {
                // loop over listeners
                boxUpdateListener.inputControlAESUpdateEvent(boxEvent);
            }
        } finally {
            changeListenersLock.unlock();
        }


    }

    /**
     * Same dispatch, for mic/line events; the event is also included in the debug message.
     */
    protected void notifyListeners(InputControlsMicLineUpdateEvent boxEvent) {
        if (logger.isDebugEnabled()) {
            logger.debug("box notifyListeners -recieved update from Router " + boxEvent);
        }

        changeListenersLock.lock();
        try {
            for (BoxUpdateListener boxUpdateListener : listeners) {
                // loop over listeners
                boxUpdateListener.inputControlsMicLineUpdateEvent(boxEvent);
            }
        } finally {
            changeListenersLock.unlock();
        }


    }

    /**
     * The event carries no payload; listeners are only told that the external addresses changed.
     */
    private void notifyListenersAoIPAddressesUpdateEvent() {
        if (logger.isDebugEnabled()) {
            logger.debug("Box notifyListeners - received update from Router - AoIPAddressesUpdateEvent");
        }

        changeListenersLock.lock();
        try {
            for (BoxUpdateListener boxUpdateListener : listeners) {
                // loop over listeners
                boxUpdateListener.aoIPAddressesUpdateEvent();
            }
        } finally {
            changeListenersLock.unlock();
        }


    }

    @Override
    public void commandReceived(KlvCommand cmd) {

        if (cmd instanceof KlvHydraTableUpdate) {
            List<HidTimeStamp> boxUpdates = hydraResourceTableDao.getBoxUpdates();
            //extract hids
            List<Integer> hids = new ArrayList<>();

            for (HidTimeStamp hidTimeStamp : boxUpdates) {
                hids.add(hidTimeStamp.getHid());
            }
            if (!hids.isEmpty()) {
                for (Integer integer : hids) {
                    System.out.println("Box added with hid " + integer);

                }
                notifyListeners(new BoxUpdateEvent(hids));
            }
        } else if (cmd instanceof KlvInputControlsCmd) {
            // One input-controls command produces two events for the same port, in order: mic/line
            // with phantom power and gain first, then AES with the sample-rate-converter flag.
            KlvInputControlsCmd controlsUpdate = (KlvInputControlsCmd) cmd;
            RemotePortID portID = controlsUpdate.getPort();
            // The hardware id is cast to int for both events.
            InputControlsMicLineUpdateEvent micEvent = new InputControlsMicLineUpdateEvent((int) portID.getHardwareId(), portID.getPortIndex());
            micEvent.setPhantomPower(controlsUpdate.isPhantomPower());
            micEvent.setGain(controlsUpdate.getGain());
            notifyListeners(micEvent);
            InputControlAESUpdateEvent aesUpdateEvent = new InputControlAESUpdateEvent((int) portID.getHardwareId(), portID.getPortIndex(), controlsUpdate.isSampleRateConverter());
            notifyListeners(aesUpdateEvent);
        } else if (cmd instanceof KlvAoIPExternalAddressesTableUpdateCmd) {
            notifyListenersAoIPAddressesUpdateEvent();
        }

    }

    @Override
    public void destroy() {
        consoleMsgService.removeMsgListener(this);
    }

    @Override
    public void init() {
        consoleMsgService.setListening(true);
        consoleMsgService.addMsgListener(this);
    }


    public HydraResourceTableDao getHydraResourceTableDao() {
        return hydraResourceTableDao;
    }

    public void setHydraResourceTableDao(HydraResourceTableDao hydraResourceTableDao) {
        this.hydraResourceTableDao = hydraResourceTableDao;
    }

    public HydraResourcePortsTableDao getHydraResourcePortsTableDao() {
        return hydraResourcePortsTableDao;
    }

    public void setHydraResourcePortsTableDao(HydraResourcePortsTableDao hydraResourcePortsTableDao) {
        this.hydraResourcePortsTableDao = hydraResourcePortsTableDao;
    }

    public ConsoleMsgService getConsoleMsgService() {
        return consoleMsgService;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

    /**
     * Used by the assumed-shared, phantom power, gain and sample-rate-converter writes and by the
     * audio input lookups.
     */
    public void setHydraPortsAudioInputDAO(HydraPortsAudioInputDAO hydraPortsAudioInputDAO) {
        this.hydraPortsAudioInputDAO = hydraPortsAudioInputDAO;
    }

    public void setHydraPortsAudioInputAndResourceDAO(HydraPortsAudioInputAndResourceDAO hydraPortsAudioInputAndResourceDAO) {
        this.hydraPortsAudioInputAndResourceDAO = hydraPortsAudioInputAndResourceDAO;
    }

    public PatchListManager getPatchListManager() {
        return patchListManager;
    }

    public void setPatchListManager(PatchListManager patchListManager) {
        this.patchListManager = patchListManager;
    }

    public AoIPExternalAddressesDAO getAoIPExternalAddressesDAO() {
        return aoIPExternalAddressesDAO;
    }

    public void setAoIPExternalAddressesDAO(AoIPExternalAddressesDAO aoIPExternalAddressesDAO) {
        this.aoIPExternalAddressesDAO = aoIPExternalAddressesDAO;
    }

    /**
     * The source and destination map DAOs are used only by removePorts.
     */
    public void setSrcMapTableDao(SrcMapTableDao srcMapTableDao) {
        this.srcMapTableDao = srcMapTableDao;
    }

    public void setDstMapTableDao(DstMapTableDao dstMapTableDao) {
        this.dstMapTableDao = dstMapTableDao;
    }
}
