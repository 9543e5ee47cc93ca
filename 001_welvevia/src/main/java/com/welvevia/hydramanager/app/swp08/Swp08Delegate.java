/*
 * Imports and exports SW-P-08 mapping spreadsheets for physical box ports and virtual patch
 * points, checks them against the database, and reads or writes the two special source mappings
 * held on hid -1. A save runs in three steps. First clearCache empties the lookup caches. Then
 * each CSV row becomes label, resource, port and mapping changes queued in a BulkImportHolder.
 * Finally execute writes the queued batches, and clearCache runs again in a finally block. The
 * caches cachedPorts, cachedHydraResource, srcEntries and dstEntries are instance state, so
 * overlapping calls on one instance would share and clear the same caches.
 */
package com.welvevia.hydramanager.app.swp08;

import com.welvevia.hydramanager.app.deskmanagement.IpMaskResolver;
import com.welvevia.hydramanager.app.virtualpatchbay.PatchbayTreeNode;
import com.welvevia.hydramanager.app.virtualpatchbay.VirtualHID;
import com.welvevia.hydramanager.app.virtualpatchbay.VirtualPatchbayDelegate;
import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.LineException;
import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntryCacheKey;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.UpdateLabelInfo;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.Swp08Service;
import com.welvevia.hydramanager.service.impl.NonBlockingNotifyUpdateCmdBehaviour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Swp08Delegate {
    private static final Logger logger = Logger.getLogger(Swp08Delegate.class);
    private static final String DESK_NOT_FOUND_MESSAGE = "The desk \"@1\" in the CSV file, does not exist in H2O. Correct the CSV information to match the data in H2O.";

    /**
     * Collaborators are set through the setters at the end of the class and must be set before any
     * method that uses them runs.
     */
    Swp08Service swp08Service;
    ResourceManager resourceManager;
    BoxManager boxManager;
    DeskManager deskManager;
    ConsoleMsgService consoleMsgService;

    /**
     * Port style ids for virtual patchbay outputs and inputs, taken from the IOStyle ordinal so
     * they compare directly with getStyleId values from the port tables.
     */
    private static final short VP_OUTPUT = (short) IOStyle.VPO.ordinal();
    private static final short VP_INPUT = (short) IOStyle.VPI.ordinal();
    /**
     * Resolves patchbay nodes, hids and network addresses for the patch point export and the
     * bluelink patch checks.
     */
    VirtualPatchbayDelegate virtualPatchbayDelegate;


    /**
     * Sends the SWP_08_UPDATE notification through the console message service as a non-blocking
     * command.
     */
    public void notifyUpdate() {

        consoleMsgService.sendNonBlockingCommand(
                new NonBlockingNotifyUpdateCmdBehaviour(DataSourceUpdateTypes.SWP_08_UPDATE));
    }

    /**
     * Lets other things in the system know that port labels have changed and resources need reloading.
     */
    public void labelsUpdated() {
        resourceManager.notifyPortLabelUpdate();

        resourceManager.reloadResources();

    }


    /**
     * Drops the lookup caches used by saves and duplicate checks, so the next lookup reads fresh
     * data from the services. The two mapping maps are set to null because their getters reload
     * only on null. The port map is emptied in place. The resource collection is emptied, which
     * makes getCachedHydraResourceEntry reload it, since it also reloads on empty.
     */
    private void clearCache() {
        if (srcEntries != null) {
            srcEntries.clear();
            srcEntries = null;
        }

        if (dstEntries != null) {
            dstEntries.clear();
            dstEntries = null;
        }

        cachedPorts.clear();
        if (cachedHydraResource != null) {
            cachedHydraResource.clear();
        }

    }

    /**
     * Save of a physical file - mapping or user labels from each PhysicalEntry are batched and then written together.
     * @param f
     * @param u
     */
    public void saveFilePhysicalEntry(Swp08File f, UpdateFlags u) {
        // Starts from empty caches so rows are compared against the current database, not data
        // left over from an earlier import.
        clearCache();

        int lineNum = 0;
        // Collects every change for the file; nothing is written until execute, so an exception on
        // any row means none of the file's batches are written.
        BulkImportHolder holder = new BulkImportHolder();
        try {
            long start = System.currentTimeMillis();
            // lineNum counts rows from 1 and holds the row being processed when an exception
            // occurs; an exception from execute reports the last row number, e.g. 40 for a 40-row
            // file.
            for (CsvEntry s : f.getEntries()) {
                lineNum++;
                if (logger.isDebugEnabled()) {
                    logger.debug("saveFile lineNum-->" + lineNum + " data -->" + s);
                }
                // With mapping updates on, a row flagged invalid removes its port's mapping
                // instead of saving one, and labels are still queued from it through deleteEntry.
                // Without mapping updates every row goes through saveEntry, which then only queues
                // labels.
                if (u.isMapping() && s.isInvalid()) {
                    // Rows are cast to PhysicalEntry, so this method expects a file of physical
                    // rows; any other row type throws ClassCastException, which is reported as a
                    // LineException.
                    deleteEntry((PhysicalEntry) s, u, holder);
                } else {
                    saveEntry((PhysicalEntry) s, u, holder);
                }

            }
            holder.execute();
            long end = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug(" time to saveFile  -->" + (end - start));
            }
        } catch (Exception ex) {
            // Any failure becomes a LineException carrying the row count and the original message.
            throw (new LineException(lineNum, ex.getMessage()));
        } finally {
            // Runs on success and failure, so cached rows do not outlive the call.
            clearCache();
        }

    }

    /**
     * Save for the patch point file - only entries whose patch point exists are saved, in the same batched format as other saves.
     * @param f
     * @param u
     */
    public void saveFilePatchPoint(Swp08File f, UpdateFlags u) {
        // Caches are reset before the port lookups done while filtering rows, and again in the
        // finally block.
        clearCache();

        long start = System.currentTimeMillis();
        try {
            // Rows whose patchbay cannot be matched in the desk's hid range, or whose port lacks a
            // VPI or VPO entry, are dropped here and only logged at debug level; they are not
            // reported as errors.
            List<PatchPointEntry> validPatchPointEntries = getValidPatchPointEntries(f);
            savePatchPointEntries(validPatchPointEntries, u);
            long end = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug(" time to saveFilePatchPoint  -->" + (end - start));
            }
        } finally {
            clearCache();
        }
    }

    /**
     * This should only be called from saveFilePatchPoint
     *
     * @param entriesWithVHID
     * @param u
     */
    private void savePatchPointEntries(List<PatchPointEntry> entriesWithVHID, UpdateFlags u) {
        // Queues every prepared row into one holder and writes it once. lineNum counts rows of the
        // filtered list, so it can differ from the row's position in the file when rows were
        // dropped.
        BulkImportHolder holder = new BulkImportHolder();
        int lineNum = 0;
        try {
            for (PatchPointEntry s : entriesWithVHID) {

                lineNum++;
                if (logger.isDebugEnabled()) {
                    logger.debug("saveFilePatchPoint lineNum-->" + lineNum + " data -->" + s);
                }
                savePatchPointEntry(s, u, holder);
            }
            holder.execute();
        } catch (Exception ex) {
            throw (new LineException(lineNum, ex.getMessage()));
        }
    }

    /**
     * Gets a list of PatchPointEntries that have VHID's calculated and where the
     * hid/port combination exists in hydra resource ports table  *
     *
     * @param f
     */
    private List<PatchPointEntry> getValidPatchPointEntries(Swp08File f) {
        // Builds the desk and resource lookup maps once, then for each row finds the virtual hid.
        // A row is kept only when its zero-based port exists with both the VP_INPUT and VP_OUTPUT
        // styles on that hid. Kept rows get the found hid through setHid, which
        // savePatchPointEntry later reads.
        List<PatchPointEntry> result = new ArrayList<PatchPointEntry>();

        HashSet<Integer> typesToUpdateLabels = new HashSet<Integer>();
        typesToUpdateLabels.add((int) VP_INPUT);
        typesToUpdateLabels.add((int) VP_OUTPUT);

        Map<String, ClientMaskEntry> deskManagerMap = getDeskManagerEntities();
        Map<Integer, HydraResourceEntry> resourcesMap = getResourcesMap();

        for (CsvEntry s : f.getEntries()) {

            PatchPointEntry patchPointEntry = (PatchPointEntry) s;
            // Returns -1 when no resource in the desk's hid range has the row's patchbay label.
            int hid = calculateVirtualHID(deskManagerMap, resourcesMap, (PatchPointEntry) s);

            if (hid != -1) {
                // Patch point numbers in the file start at 1 while port ids start at 0, so number
                // 1 becomes port 0.
                short portNum = (short) (patchPointEntry.getNumber() - 1);
                // Each call may load the hid's port list into cachedPorts; the second call then
                // reuses it.
                if (getExistHydraResourcePortsEntriesWithStyle(hid, portNum, VP_INPUT) && getExistHydraResourcePortsEntriesWithStyle(hid, portNum, VP_OUTPUT)) {
                    patchPointEntry.setHid(hid);
                    result.add(patchPointEntry);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Import entry to save has not been found.... " + s);
                    }
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Import entry to save has not been found.... " + s);
                }
            }
        }

        return result;

    }

    /**
     * Looks on the desk label to get the console IP address Makes a VHID from the Ip address Loops round next 255 VHID's
     * till we get a name that matches. If can't find it, return -1. *
     *
     * @param deskManagerMap
     * @param resourcesMap
     * @param s
     * @return
     */
    private int calculateVirtualHID(Map<String, ClientMaskEntry> deskManagerMap,
            Map<Integer, HydraResourceEntry> resourcesMap, PatchPointEntry s) {

        int result = -1;
        IpMaskResolver resolver = new IpMaskResolver();
        // The desk is found by the row's desk label, matched against ClientMaskEntry descriptions;
        // checkForInvalidDesks is the step that reports labels with no match.
        ClientMaskEntry clientMaskEntry = deskManagerMap.get(s.getDeskLabel());
        long ipAddress = clientMaskEntry.getAddress();
        // fromMask splits the stored address into string parts, and only the first two are used to
        // build the VirtualHID.
        String[] ipAddr = resolver.fromMask(ipAddress);
        VirtualHID virtualHID = new VirtualHID(Short.valueOf(ipAddr[0]), Short.valueOf(ipAddr[1]));
        // Unit id 0 gives the lowest hid for this desk. The loop then scans that hid and the next
        // 255, which is 256 values in all.
        virtualHID.setUnitId((short) 0);
        int firstHID = (int) virtualHID.getHID();
        int lastHID = firstHID + 255;

        HydraResourceEntry h;
        for (int index = firstHID; index <= lastHID; index++) {
            h = resourcesMap.get(index);
            // The first resource in hid order whose name equals the patchbay label wins; later
            // matches in the range are ignored.
            if (h != null && h.getName().equals(s.getPatchbayLabel())) {
                result = h.getHid();
                break;
            }
        }

        return result;
    }

    /**
     * Indexes every resource by hid; if two entries share a hid, the later one in the collection
     * replaces the earlier.
     */
    private Map<Integer, HydraResourceEntry> getResourcesMap() {
        Map<Integer, HydraResourceEntry> result = new HashMap<Integer, HydraResourceEntry>();
        Collection<HydraResourceEntry> resources = resourceManager.getAll();

        for (HydraResourceEntry entry : resources) {
            result.put(entry.getHid(), entry);
        }

        return result;
    }

    /**
     * Indexes desks by description, which is the label the patch point file uses; a repeated
     * description keeps the last entry.
     */
    private Map<String, ClientMaskEntry> getDeskManagerEntities() {
        Collection<ClientMaskEntry> deskManagerList = deskManager.getAll();
        Map<String, ClientMaskEntry> deskManagerMap = new HashMap<String, ClientMaskEntry>();

        for (ClientMaskEntry entry : deskManagerList) {
            deskManagerMap.put(entry.getDescription(), entry);
        }
        return deskManagerMap;
    }

    /**
     * Port lists per hid, filled on first request and kept until clearCache. A hid whose
     * getPortInfo result is null is stored as null, so it is not fetched again during the same
     * operation.
     */
    private Map<Integer, Collection<HydraResourcePortsEntry>> cachedPorts = new HashMap<>();

    /**
     * Returns the port on the hid with the given zero-based port id and style id, or null when the
     * hid has no ports or none match, using a linear scan of the cached list.
     */
    private HydraResourcePortsEntry getCachedHydraResourcePortsEntry(int hid, short port, short style) {

        if (!cachedPorts.containsKey(hid)) {
            cachedPorts.put(hid, resourceManager.getPortInfo(hid));
        }

        //cached it, let's find hte one we're after
        Collection<HydraResourcePortsEntry> ports = cachedPorts.get(hid);
        if (ports != null) {
            for (HydraResourcePortsEntry h : ports) {
                if (h.getPortId() == port &&
                        h.getStyleId() == style) {
                    return h;
                }

            }
        }

        return null;

    }

    /**
     * Same lookup as getCachedHydraResourcePortsEntry, using the shared cachedPorts map, but it
     * reports only whether a match exists.
     */
    private boolean getExistHydraResourcePortsEntriesWithStyle(int hid, short port, short style) {
        boolean result = false;
        if (!cachedPorts.containsKey(hid)) {
            cachedPorts.put(hid, resourceManager.getPortInfo(hid));
        }

        //cached it, let's find the one we're after
        Collection<HydraResourcePortsEntry> ports = cachedPorts.get(hid);
        if (ports != null) {
            for (HydraResourcePortsEntry h : ports) {
                if (h.getPortId() == port && h.getStyleId() == style) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * All resources loaded from resourceManager.getResources, reloaded whenever this is null or
     * empty. updateLabels modifies entries found here in place, so later rows of the same import
     * compare against names that have already changed.
     */
    private Collection<HydraResourceEntry> cachedHydraResource;

    /**
     * Linear search by hid that returns null when no entry matches.
     */
    private HydraResourceEntry getCachedHydraResourceEntry(int hid) {

        if (cachedHydraResource == null || cachedHydraResource.isEmpty()) {
            cachedHydraResource = resourceManager.getResources();
        }

        if (cachedHydraResource != null) {
            for (HydraResourceEntry h : cachedHydraResource) {
                if (h.getHid() == hid) {
                    return h;
                }
            }
        }

        return null;
    }


    /**
     * Source mappings loaded from the database, keyed by matrix/level/id. Loaded lazily and dropped by clearCache.
     */
    Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> srcEntries = null;

    /**
     * Returns the cached source mappings with the given matrix/level/id, excluding the one on the given hid and port.
     */
    private Collection<Swp08MapEntry> getCachedsrcEntriesEntryExcludeHidAndPort(int hid, int port, int matrix, int level,
            int id) {
        // The first use after clearCache loads every source duplicate group from the service in
        // one call, and later rows reuse it.
        if (srcEntries == null) {
            long start = System.currentTimeMillis();
            srcEntries = new HashMap<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>>();
            srcEntries = swp08Service.getSrcAllDuplicates();
            long end = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug(" time to load Swp08Map SOURCE cached data, size " + srcEntries.size() + "  -->" + (end
                        - start));
            }
        }
        long start = System.currentTimeMillis();
        // The key is matrix, level and id only; the hid and port are used after the lookup to skip
        // the port's own mapping.
        Swp08MapEntryCacheKey key = new Swp08MapEntryCacheKey(matrix, level, id);
        Collection<Swp08MapEntry> srcPortEntrie = srcEntries.get(key);
        Collection<Swp08MapEntry> entries = new ArrayList<Swp08MapEntry>();

        if (srcPortEntrie != null) {
            for (Swp08MapEntry h : srcPortEntrie) {
                if (logger.isTraceEnabled()) {
                    logger.trace(" checking  duplicate source Swp08Map data  -->" + h);
                }
                // Skipping this port's own mapping keeps a row that re-imports its current mapping
                // from counting as its own duplicate.
                if (h.getPortId() == port && h.getHid() == hid) {
                    //this entry is from our file.
                } else {
                    entries.add(h);
                }
            }
        }
        long end = System.currentTimeMillis();
        if (logger.isTraceEnabled()) {
            logger.trace(" time to find duplicate Source Swp08Map data  -->" + (end - start));
        }

        // Returns an empty list, not null, when the key has no entries.
        return entries;
    }


    /**
     * Destination mappings loaded from the database, keyed by matrix/level/id. Loaded lazily and dropped by clearCache.
     */
    Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> dstEntries = null;

    /**
     * Returns the cached destination mappings with the given matrix/level/id, excluding the one on the given hid and port.
     */
    private Collection<Swp08MapEntry> getCachedDstEntriesEntryExcludeHidAndPort(int hid, int port, int matrix, int level,
            int id) {
        // Loads all destination duplicate groups once per cache lifetime; the lookup below mirrors
        // the source version.
        if (dstEntries == null) {
            long start = System.currentTimeMillis();
            dstEntries = new HashMap<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>>();
            dstEntries = swp08Service.getAllDstDuplicates();
            long end = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug(" time to load Swp08Map cached DEST data  size " + dstEntries.size() + " -->" + (end
                        - start));
            }
        }

        long start = System.currentTimeMillis();
        Swp08MapEntryCacheKey key = new Swp08MapEntryCacheKey(matrix, level, id);

        Collection<Swp08MapEntry> dstPortEntries = dstEntries.get(key);
        Collection<Swp08MapEntry> entries = new ArrayList<Swp08MapEntry>();
        if (dstPortEntries != null) {
            for (Swp08MapEntry h : dstPortEntries) {
                if (logger.isTraceEnabled()) {
                    logger.trace(" checking  duplicate DEst Swp08Map data  -->" + h);
                }
                // As in the source lookup, the port's own mapping is not treated as a duplicate of
                // itself.
                if (h.getPortId() == port && h.getHid() == hid) {
                    // found our own port, don't add tto teh list
                } else {
                    entries.add(h);
                }
            }
        }
        long end = System.currentTimeMillis();
        if (logger.isTraceEnabled()) {
            logger.trace(" time to find duplicate Swp08Map DEST data  -->" + (end - start));
        }

        return entries;

    }


    /**
     * Queues box and port label changes for one physical row. Nothing is queued unless both the
     * box, found by hid, and the port, found by zero-based port id and direction style, exist in
     * the caches.
     */
    private void updateLabels(PhysicalEntry e, UpdateFlags f, BulkImportHolder holder) {
        short portNum = (short) (e.getPortNumber() - 1);
        // IN in any letter case maps to style 1; every other direction text, including null or
        // empty, maps to style 2.
        short dir = "IN".equalsIgnoreCase(e.getDirection()) ? (short) 1 : (short) 2;

        HydraResourceEntry h = getCachedHydraResourceEntry(e.getHid());

        if (h != null) {

            HydraResourcePortsEntry p = getCachedHydraResourcePortsEntry(e.getHid(), portNum, dir);

            if (p != null) {
                // The box is queued only when its name actually changes. The cached entry is
                // updated too, so further rows for the same box with the same label do not queue
                // it again.
                if (f.isBoxLabel() && !h.getUserName().equals(e.getBoxLabel())) {
                    h.setUserName(e.getBoxLabel());
                    holder.addHydraResourceEntryUpdate(h);
                }

                // When their flags are set, the port label and description are always written to
                // the cached port, but the port is queued only if either value differed. For
                // example, a row with a new description and an unchanged label sets portchange
                // true through the second check.
                boolean portchange = false;
                if (f.isPortLabel()) {
                    portchange = !p.getUserName().equals(e.getPortLabel());
                    p.setUserName(e.getPortLabel());
                }
                if (f.isPortDescription()) {
                    portchange = portchange || !p.getUserDescription().equals(e.getPortDescription());
                    p.setUserDescription(e.getPortDescription());
                }

                if (portchange) {
                    holder.addHydraResourcePortsEntryUpdate(p);

                }
            }
        }

    }


    /**
     * Add the entries into the batch list for later processin *
     * @param e
     * @param f
     */
    public void saveEntry(PhysicalEntry e, UpdateFlags f, BulkImportHolder holder) {
        // Everything for the row is queued into the holder and nothing is written here; the timing
        // is only for trace logging.
        long start = System.currentTimeMillis();
        // IN gives style 1 and anything else style 2, the same style ids getPhysicalData turns
        // back into IN and OUT.
        short dir = "IN".equalsIgnoreCase(e.getDirection()) ? (short) 1 : (short) 2;
        // File port numbers start at 1 and database port ids start at 0.
        short portNum = (short) (e.getPortNumber() - 1);

        // Labels are queued first, and whether or not a mapping is queued.
        updateLabels(e, f, holder);
        // Comes from cachedPorts, which updateLabels has already filled for this hid when the box
        // was found.
        HydraResourcePortsEntry p = getCachedHydraResourcePortsEntry(e.getHid(), portNum, dir);


        // Rows whose port does not exist in the port table queue no mapping.
        if (p != null) {
            if (f.isMapping()) {
                Swp08MapEntry s = null;

                if (s == null) {
                    // The mapping is built from the row's matrix, level and id for this hid and
                    // port, and marked as not stored.
                    s = new Swp08MapEntry((short) e.getMatrix(), (short) e.getLevel(), e.getId(), e.getHid(), portNum);
                    s.setStored(false);
                }

                s.setMatrixId((short) e.getMatrix());
                s.setLevelId((short) e.getLevel());
                s.setTargetId(e.getId());
                // On physical ports IN rows are source mappings and OUT rows are destination
                // mappings; patch point rows use the opposite pairing in savePatchPointEntry.
                if ("IN".equalsIgnoreCase(e.getDirection())) {
                    holder.addSrcSwp08MapUpdate(s);
                } else {
                    holder.addDstSwp08MapUpdate(s);
                }
            } else {
                // we have already updated the labels in the previous step.
            }
        }
        long end = System.currentTimeMillis();
        if (logger.isTraceEnabled()) {
            logger.trace(" time to saveFile for hid --> " + e.getHid() + " port " + (e.getPortNumber()) + "  --> " + (end
                    - start));
        }
    }

    /**
     * Add updates to the correct batch arrays, to be used later for FileSave *
     * @param e
     * @param f
     * @param holder
     */
    private void savePatchPointEntry(PatchPointEntry e, UpdateFlags f, BulkImportHolder holder) {
        // Relies on the hid set by getValidPatchPointEntries; patch point number 1 becomes port 0.
        short portNum = (short) (e.getNumber() - 1);
        int hid = e.getHid();

        // Patch point labels go through the UpdateLabelInfo batch, which carries hid, port and
        // label but no style.
        if (f.isPortLabel()) {
            UpdateLabelInfo updateLabelInfo = new UpdateLabelInfo(hid, portNum, e.getUserLabel());
            holder.addLabelsUpdate(updateLabelInfo);
        }

        if (f.isMapping()) {

            // The input mapping of a patch point is stored as a destination mapping; when the
            // input fields are not valid, any destination mapping on the port is queued for
            // removal.
            if (e.isPatchBayInSWPValid()) {
                Swp08MapEntry swp08EntryInput = new Swp08MapEntry(
                        (short) e.getInputMatrix(),
                        (short) e.getInputLevel(),
                        e.getInputId(),
                        hid,
                        portNum);

                holder.addDstSwp08MapUpdate(swp08EntryInput);
            } else {
                // Removal entries carry -1 for matrix, level and id; only the hid and port come
                // from the row.
                holder.addDstSwp08MapDelete(new Swp08MapEntry((short) -1, (short) -1, -1, e.getHid(), portNum));

            }

            // The output mapping is stored as a source mapping, and it is queued for removal the
            // same way when invalid.
            if (e.isPatchBayOutSWPValid()) {

                Swp08MapEntry swp08EntryOutput = new Swp08MapEntry(
                        (short) e.getOutputMatrix(),
                        (short) e.getOutputLevel(),
                        e.getOutputId(),
                        hid,
                        portNum);

                holder.addSrcSwp08MapUpdate(swp08EntryOutput);
            } else {
                // no valid output mapping, so remove any existing one
                holder.addSrcSwp08MapDelete(new Swp08MapEntry((short) -1, (short) -1, -1, e.getHid(), portNum));
            }

        }
    }

    /**
     * Handles an invalid physical row during a mapping import. Labels are still queued, then the
     * mapping on the port is queued for removal, in the source list for IN and the destination
     * list otherwise.
     */
    public void deleteEntry(PhysicalEntry e, UpdateFlags f, BulkImportHolder holder) {
        updateLabels(e, f, holder);
        int portNum = e.getPortNumber() - 1;
        if ("IN".equalsIgnoreCase(e.getDirection())) {
            holder.addSrcSwp08MapDelete(new Swp08MapEntry((short) -1, (short) -1, -1, e.getHid(), (short) portNum));
        } else {
            holder.addDstSwp08MapDelete(new Swp08MapEntry((short) -1, (short) -1, -1, e.getHid(), (short) portNum));
        }
    }

    /**
     * Unlike the batched paths, this writes immediately: the port label is put through
     * resourceManager and the mapping is deleted directly through swp08Service. The hid must
     * already be set on the entry.
     */
    public void deleteEntry(PatchPointEntry e, UpdateFlags f) {
        short portNum = (short) (e.getNumber() - 1);
        int hid = e.getHid();

        if (f.isPortLabel()) {
            HydraResourceEntry h = resourceManager.getById(hid);
            if (h != null) {
                // The port is looked up with style VP_INPUT for IN and VP_OUTPUT otherwise, and
                // the label is written only if it differs.
                short dir = "IN".equalsIgnoreCase(e.getDirection()) ? VP_INPUT
                                                                    : VP_OUTPUT;
                HydraResourcePortsEntry p = resourceManager.getPortInfo(hid, portNum, dir);
                if (p != null && !p.getUserName().equals(e.getUserLabel())) {
                    p.setUserName(e.getUserLabel());
                    resourceManager.put(p);
                }
            }
        }

        // An IN patch point corresponds to a destination mapping, so its deletion goes to
        // deleteDstMapping, matching savePatchPointEntry.
        if ("IN".equalsIgnoreCase(e.getDirection())) {
            swp08Service.deleteDstMapping(hid, portNum);

        } else {
            swp08Service.deleteSrcMapping(hid, portNum);
        }

    }

    private boolean checkCsvIntegrity(List<CsvEntry> entries, List<LineException> errs) {
        long start = System.currentTimeMillis();
        boolean hasDuplicates = false;
        int lineNum = 1;
        for (CsvEntry e : entries) {
            if (e.getId() > 0) {
                for (CsvEntry f : entries) {
                    if (e != f) {
                        if (e.getId() == f.getId()) {
                            if (e.getMatrix() == f.getMatrix()) {
                                if (e.getLevel() == f.getLevel()) {
                                    if (e.getDirection().equals(f.getDirection())) {
                                        hasDuplicates = true;
                                        if (logger.isDebugEnabled()) {
                                            logger.debug(" duplicate found for  e.getHid()  " + e.getHid() + " , port " +
                                                    "  " + e.getPortNumber() + "   e.getMatrix() " + e.getMatrix() +
                                                    "  e.getLevel() " + e.getLevel() + "e.getId() " + e.getId() +
                                                    "   is with hid " + f.getHid() + " and port " + f.getPortNumber());
                                        }

                                        errs.add(
                                                new LineException(lineNum, "Duplicate entry found in spreadsheet"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            lineNum++;
        }
        long end = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug(" time to checkCsvIntegrity for  " + (end - start));

        }
        return hasDuplicates;
    }

    /**
     * Checks every row without stopping at the first failure and adds one error per failing row,
     * with line numbers starting at 1; returns false if any row failed.
     */
    public boolean checkLabelInvalidCharacters(List<CsvEntry> entries, List<LineException> errs) {
        boolean valid = true;
        int lineNum = 1;
        for (CsvEntry e : entries) {
            if (!e.validateLabels()) {
                valid = false;
                errs.add(new LineException(lineNum, " contains invalid characters "));
            }
            lineNum++;
        }
        return valid;
    }

    /**
     * Goes through all the entries in that we are due to import, and checks against
     * other database entries, but ignoring matching the hid/port combo *
     * @param entries
     * @return
     */
    public boolean checkForDuplicates(List<CsvEntry> entries, List<LineException> errs) {

        // Clearing first makes the source and destination duplicate maps reload from the database
        // for this check.
        clearCache();

        boolean hasDuplicates = false;
        // Clashes within the file are reported first; the database check below runs only if there
        // are none.
        hasDuplicates = checkCsvIntegrity(entries, errs);

        long startTotal = System.currentTimeMillis();
        if (!hasDuplicates) {
            int lineNum = 1;
            for (CsvEntry e : entries) {
                long start = System.currentTimeMillis();
                Collection<Swp08MapEntry> dbEntries;
                if (logger.isTraceEnabled()) {
                    logger.trace(
                            "checking " + e.getMatrix() + ", level " + e.getLevel() + ", id " + e.getId());
                }

                // Invalid rows carry no mapping to check, so they get an empty candidate list.
                if (e.isInvalid()) {
                    dbEntries = new ArrayList<>();
                } else if (e instanceof PatchPointEntry) {
                    dbEntries = "IN".equalsIgnoreCase(e.getDirection())
                            ?
                            swp08Service.getDstDuplicates(
                                    e.getHid(), e.getPortNumber() - 1, e.getMatrix(), e.getLevel(), e.getId())
                            :
                            swp08Service.getSrcDuplicates(
                                    e.getHid(), e.getPortNumber() - 1, e.getMatrix(), e.getLevel(), e.getId());
                } else {
                    dbEntries = "IN".equalsIgnoreCase(e.getDirection())
                            ?
                            getCachedsrcEntriesEntryExcludeHidAndPort(
                                    e.getHid(), e.getPortNumber() - 1, e.getMatrix(), e.getLevel(), e.getId())
                            :
                            getCachedDstEntriesEntryExcludeHidAndPort(
                                    e.getHid(), e.getPortNumber() - 1, e.getMatrix(), e.getLevel(), e.getId());
                }

                // The cached lookups return an empty list; the null check also accepts a null
                // result from the service calls.
                if (dbEntries == null || dbEntries.isEmpty()) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("there are no duplicates so breathe a sigh ofrelief and move on");
                    }
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace("id/port/direction in our list that matches each dbEntry");
                    }
                    // A database mapping with the same key is harmless only if some row of this
                    // file has the same direction, hid and port, since that row will replace it.
                    for (Swp08MapEntry f : dbEntries) {
                        if (logger.isTraceEnabled()) {
                            logger.debug(
                                    "  Found a potential duplicate " + e.getMatrix() + ", level " + e.getLevel() +
                                            ", id " + e.getId());
                        }
                        boolean falsePositive = false;
                        for (CsvEntry g : entries) {
                            // Compares against all rows of the file, not only the current one. For
                            // example, a database mapping on hid 5, port 2 is ignored when any row
                            // with that direction names hid 5, port number 3.
                            if (g.direction.equals(e.direction) && g.getHid() == f.getHid() &&
                                    (g.getPortNumber() - 1) == f.getPortId()) {
                                if (logger.isTraceEnabled()) {
                                    logger.trace("  falsepositve  dbEntries " + f + "  , CVSEntry " + g);
                                }
                                // the database entry is on a port that this import rewrites
                                falsePositive = true;
                                break;
                            }
                        }
                        if (falsePositive) {
                            if (logger.isTraceEnabled()) {
                                logger.trace("  its ok, we're giong to change it in a bit");
                            }
                        } else { // nope its a real duplicate entry
                            // Every database mapping with no matching row adds an error on this
                            // row's line, so one row can collect several errors.
                            hasDuplicates = true;
                            errs.add(new LineException(
                                    lineNum,
                                    "Duplicate ID found in database - " + " matrix " + e.getMatrix() + ", level " +
                                            e.getLevel() + ", id " + e.getId()
                            ));
                            if (logger.isTraceEnabled()) {
                                logger.trace("  Yup, its a duplicate " + e + ",  Duplicating " + f);
                            }
                        }
                    }
                }
                long end = System.currentTimeMillis();
                if (logger.isTraceEnabled()) {
                    logger.trace(" time to check checkForDuplicates for hid " + e.getHid() + ", port " + e
                            .getPortNumber() + " -->" + (end - start));
                }
                lineNum++;
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Spreadsheet has duplicate entries");
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("hasDuplicates " + hasDuplicates);
        }
        long endTotal = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug(" time to check TOTAL checkForDuplicates for  " + (endTotal - startTotal));
        }
        return hasDuplicates;
    }


    /**
     * Single-hid wrapper around the list version.
     */
    public Swp08File getPhysicalData(int hid) {
        List<Integer> lst = new ArrayList<>();
        lst.add(hid);
        return getPhysicalData(lst);
    }

    /**
     * Builds an export file with the fixed physical header and one row per port of each hid. On
     * any exception the stack trace is printed and null is returned, not a partial file.
     */
    public Swp08File getPhysicalData(List<Integer> hids) {
        try {

            Swp08File f = new Swp08File();
            f.setHead(CsvHeader.fromString(
                    "Box ID,Box Type,EDIT Box Label,Slot,Type,In/Out,Port Number,Native Label,EDIT Port Label,EDIT Port Description,EDIT SW-P-08 Matrix,EDIT SW-P-08 Level,EDIT SW-P-08 ID,Checksum,"));
            for (Integer h : hids) {
                HydraResourceEntry b = resourceManager.getById(h);
                String boxType = boxManager.getBoxType(h).getType();
                long start = System.currentTimeMillis();
                for (HydraResourcePortsEntry e : resourceManager.getPortInfo(h.intValue())) {
                    // Ports without a mapping get a Swp08MapEntry from the no-argument
                    // constructor, so the row carries whatever values that constructor sets.
                    Swp08MapEntry p = e.getSwp08MapEntry();
                    if (p == null) {
                        p = new Swp08MapEntry();
                    }

                    // Style 1 is written as IN and all other styles as OUT. Port ids are written
                    // back as numbers starting at 1, the reverse of the import conversion.
                    f.add(new PhysicalEntry(
                            h.intValue(),
                            boxType,
                            b.getUserName(),
                            e.getSlotLabel(),
                            e.getTypeString(),
                            e.getStyleId() == 1 ? "IN" : "OUT",
                            e.getPortId() + 1,
                            e.getDefaultName(),
                            e.getUserName(),
                            e.getUserDescription(),
                            p.getMatrixId(),
                            p.getLevelId(),
                            p.getDestId()

                    ));
                }
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to build physical data for " + h + " --> " + (end - start));
                }
            }

            return f;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Single-node wrapper around the list version.
     */
    public Swp08File getBluelinkData(int nodeId) {
        List<Integer> lst = new ArrayList<>();
        lst.add(nodeId);
        return getBluelinkData(lst);
    }

    /**
     * Builds the patch point export: for each node id, one row per output port of the patchbay
     * node, paired with the input port that has the same port id. On an exception the stack trace
     * is printed and null is returned.
     */
    public Swp08File getBluelinkData(List<Integer> nodeIds) {
        try {

            Swp08File f = new Swp08File();
            f.setHead(CsvHeader.fromString(
                    "Desk Label,HydraPatchbay Patchbay Label,Patch Point Number,Native Patch Point Label,EDIT Patch Point Label,EDIT In SW-P-08 Matrix,EDIT In SW-P-08 Level,EDIT In SW-P-08 ID,EDIT Out SW-P-08 Matrix,EDIT Out SW-P-08 Level,EDIT Out SW-P-08 ID,Checksum,"));
            for (Integer n : nodeIds) {
                int h = getHid(n.intValue());
                PatchbayTreeNode blueLinkNode = virtualPatchbayDelegate.getPatchbayTreeNode(n);
                for (HydraResourcePortsEntry outputEntry : blueLinkNode.getOutputs()) {
                    // The input values stay -1 when no input has the same port id.
                    int inputMatrix = -1;
                    int inputLevel = -1;
                    int inputId = -1;

                    Swp08MapEntry inputMapEntry = null;
                    Swp08MapEntry outputMapEntry = outputEntry.getSwp08MapEntry();
                    int outputPortId = outputEntry.getPortId();

                    for (HydraResourcePortsEntry inputEntry : blueLinkNode.getInputs()) {

                        if (inputEntry.getPortId() != outputPortId) {
                            continue;
                        }
                        // Only the first input with a matching port id is used.
                        inputMapEntry = inputEntry.getSwp08MapEntry();
                        inputMatrix = inputMapEntry.getMatrixId();
                        inputLevel = inputMapEntry.getLevelId();
                        inputId = inputMapEntry.getDestId();
                        break;
                    }
                    // The row direction comes from the output port's style, with VPI giving IN and
                    // anything else OUT; the desk name is trimmed before it is written.
                    f.add(new PatchPointEntry(
                            h,
                            virtualPatchbayDelegate.getNetworkAddressFromHid(h),
                            blueLinkNode.getDeskName().trim(),
                            blueLinkNode.getPatchbayName(),
                            (outputEntry.getStyleId() == IOStyle.VPI.ordinal()) ? "IN" : "OUT",
                            (outputPortId + 1),
                            outputEntry.getDefaultName(),
                            outputEntry.getUserName(),
                            inputMatrix,
                            inputLevel,
                            inputId,
                            outputMapEntry.getMatrixId(),
                            outputMapEntry.getLevelId(),
                            outputMapEntry.getDestId()
                    ));
                }

            }
            return f;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves a hid from the entry's desk address and patchbay label. The address must have
     * exactly two parts separated by '-', each parsed as a short, e.g. "10-20" gives 10 and 20; a
     * non-numeric part throws NumberFormatException.
     */
    private int getHid(PatchPointEntry e) {

        if (logger.isDebugEnabled()) {
            logger.debug("Finding hid for bluelink entry --> " + e.toString());

        }
        String[] networkAddress = e.getDeskAddress().split("-");

        // This format check runs only when assertions are enabled; otherwise a single-part address
        // fails at networkAddress[1] with ArrayIndexOutOfBoundsException.
        assert (networkAddress != null && networkAddress.length == 2) : " bluelink entry desk lable is not correct format ";

        short network1 = Short.valueOf(networkAddress[0]), network2 = Short.valueOf(networkAddress[1]);

        if (logger.isDebugEnabled()) {
            logger.debug(
                    "about to use bluelink entry to find hid [ network1 --> " + network1 + " , network2 --> " + network2
                            + ", lable --> " + e.getPatchbayLabel());

        }
        return virtualPatchbayDelegate.findHid(network1, network2, e.getPatchbayLabel());
    }


    /**
     * Looks up the hid for a patchbay tree node id through the virtual patchbay delegate.
     */
    private int getHid(int nodeId) {
        if (logger.isDebugEnabled()) {
            logger.debug("Finding hid for node id --> " + nodeId);
        }
        return virtualPatchbayDelegate.findHidNode(nodeId);
    }


    /**
     * Pass-through to the service; the bluelink versions below first turn a node id into a hid.
     */
    boolean canPatchSrcPort(int hid, int port, int matrix, int level, int id) {
        return swp08Service.canPatchSrc(hid, port, matrix, level, id);
    }

    boolean canPatchDstPort(int hid, int port, int matrix, int level, int id) {
        return swp08Service.canPatchDst(hid, port, matrix, level, id);
    }

    /**
     * The node id is resolved to the hid of the node's port entry before the same service check.
     */
    boolean canPatchSrcBluelink(int nid, int port, int matrix, int level, int id) {
        TreeNode node = virtualPatchbayDelegate.getNode(nid);
        int hid = node.getPortEntry().getHid();
        return swp08Service.canPatchSrc(hid, port, matrix, level, id);
    }

    boolean canPatchDstBluelink(int nid, int port, int matrix, int level, int id) {
        TreeNode node = virtualPatchbayDelegate.getNode(nid);
        int hid = node.getPortEntry().getHid();
        return swp08Service.canPatchDst(hid, port, matrix, level, id);
    }

    /**
     * Digital silence is stored as the source mapping on hid -1, port 0.
     */
    public Swp08MapEntry getDigitalSilence() {
        return swp08Service.getSrcMapping(-1, 0);
    }

    /**
     * Writes through setSrcMapping to hid -1, port 0, the slot getDigitalSilence reads.
     */
    public void setDigitalSilence(short matrix, short level, int id) {
        Swp08MapEntry m = new Swp08MapEntry(matrix, level, id, -1, (short) 0);
        swp08Service.setSrcMapping(m);
    }


    /**
     * Source out of range uses hid -1, port 1, next to the digital silence slot.
     */
    public Swp08MapEntry getSourceOutOfRange() {
        return swp08Service.getSrcMapping(-1, 1);
    }


    /**
     * Writes through setSrcMapping to hid -1, port 1, the slot getSourceOutOfRange reads.
     */
    public void setSourceOutOfRange(short matrix, short level, int id) {
        Swp08MapEntry m = new Swp08MapEntry(matrix, level, id, -1, (short) 1);
        swp08Service.setSrcMapping(m);
    }





    /**
     * Checks to see that the imported entries, match up with entities in the desk manager table.
     *
     * Will only check if file is Patch Point.
     *
     * If not found, will add a line exception and return true
     * @param entries
     * @param lst
     * @return
     */
    public boolean checkForInvalidDesks(List<CsvEntry> entries, ArrayList<LineException> lst) {

        // Only the first row's type decides whether the check runs; an empty list returns false.
        boolean result = false;
        if (entries.size() != 0 && entries.get(0) instanceof PatchPointEntry) {

            ArrayList<String> validDesks = new ArrayList<String>();
            ArrayList<String> invalidDesks = new ArrayList<String>();


            Map<String, ClientMaskEntry> deskManagerMap = getDeskManagerEntities();
            int lineNum = 1;
            for (CsvEntry e : entries) {
                PatchPointEntry s = (PatchPointEntry) e;
                lineNum++;
                if (!invalidDesks.contains(s.getDeskLabel()) && !validDesks.contains(s.getDeskLabel())) {
                    if (deskManagerMap.get(s.getDeskLabel()) == null) {
                        invalidDesks.add(s.getDeskLabel());
                        result = true;
                        lst.add(
                                new LineException(
                                        lineNum,
                                        DESK_NOT_FOUND_MESSAGE.replace("@1", s.getDeskLabel())));
                    } else {//it is a valid one.
                        validDesks.add(s.getDeskLabel());
                    }
                }
            }
        }

        return result;

    }


    /**
     * Per-save batch of pending writes: label, resource and port updates, plus separate update and
     * delete lists for source and destination mappings. The add methods only append, and nothing
     * reaches the services until execute.
     */
    private class BulkImportHolder {

        List<UpdateLabelInfo> updateLabelsBatch = new ArrayList<>();
        List<Swp08MapEntry> srcUpdatebatch = new ArrayList<>();
        List<Swp08MapEntry> srcDeletebatch = new ArrayList<>();
        List<Swp08MapEntry> dstUpdatebatch = new ArrayList<>();
        List<Swp08MapEntry> dstDeletebatch = new ArrayList<>();
        List<HydraResourceEntry> updateResourceBatch = new ArrayList<>();
        List<HydraResourcePortsEntry> updateResourcePortsBatch = new ArrayList<>();


        void addLabelsUpdate(UpdateLabelInfo swp) {
            updateLabelsBatch.add(swp);
        }


        void addSrcSwp08MapUpdate(Swp08MapEntry swp) {
            srcUpdatebatch.add(swp);
        }

        void addSrcSwp08MapDelete(Swp08MapEntry swp) {
            srcDeletebatch.add(swp);
        }

        void addDstSwp08MapUpdate(Swp08MapEntry swp) {
            dstUpdatebatch.add(swp);
        }

        void addDstSwp08MapDelete(Swp08MapEntry swp) {
            dstDeletebatch.add(swp);
        }

        void addHydraResourceEntryUpdate(HydraResourceEntry h) {
            updateResourceBatch.add(h);
        }

        void addHydraResourcePortsEntryUpdate(HydraResourcePortsEntry h) {
            updateResourcePortsBatch.add(h);
        }


        /**
         * Writes the non-empty batches in a fixed order: port labels, resources, ports, source
         * updates, source deletes, destination updates, destination deletes. The flag passed to
         * the swp08Service batch calls is true for source lists and false for destination lists.
         * The length of each returned array is only logged.
         */
        void execute() {

            if (logger.isDebugEnabled()) {
                logger.debug(" BulkImportHolder about to start");
            }

            if (!updateLabelsBatch.isEmpty()) {
                long start = System.currentTimeMillis();
                int[] res = resourceManager.updatePortInfoLabel(updateLabelsBatch);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to updateLabelsBatch " + updateLabelsBatch.size() + ", and  " + res.length + " "
                            + "successful updates took --> " + (end - start));
                }
            }


            if (!updateResourceBatch.isEmpty()) {
                long start = System.currentTimeMillis();
                int[] res = resourceManager.updateBatchHydraResourceEntry(updateResourceBatch);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to updateResourceBatch " + updateResourceBatch.size() + ", and  " + res.length
                            + " "
                            + "successful updates took --> " + (end - start));
                }
            }

            if (!updateResourcePortsBatch.isEmpty()) {
                long start = System.currentTimeMillis();
                int[] res = resourceManager.updateBatchPorts(updateResourcePortsBatch);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to updateResourcePortsBatch " + updateResourcePortsBatch.size() + ", and  "
                            + res.length + " "
                            + "successful updates took --> " + (end - start));
                }
            }

            if (!srcUpdatebatch.isEmpty()) {
                long start = System.currentTimeMillis();
                int[] res = swp08Service.updateBatchSwp08(srcUpdatebatch, true);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to UPDATE source SWP mappings " + srcUpdatebatch.size() + ", and  " + res.length
                            + " "
                            + "successful updates took --> " + (end - start));
                }
            }

            if (!srcDeletebatch.isEmpty()) {
                long start = System.currentTimeMillis();
                int[] res = swp08Service.removeBatchSwp08(srcDeletebatch, true);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to REMOVE source SWP mappings " + srcDeletebatch.size() + ", and  " + res.length
                            + " "
                            + "successful updates took --> " + (end - start));
                }
            }


            if (!dstUpdatebatch.isEmpty()) {
                long start = System.currentTimeMillis();
                int[] res = swp08Service.updateBatchSwp08(dstUpdatebatch, false);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to UPDATE dest SWP mappings " + dstUpdatebatch.size() + ", and  " + res.length
                            + " "
                            + "successful updates took --> " + (end - start));
                }
            }

            if (!dstDeletebatch.isEmpty()) {
                long start = System.currentTimeMillis();
                int[] res = swp08Service.removeBatchSwp08(dstDeletebatch, false);
                long end = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug(" time to REMOVE Dest SWP mappings " + dstDeletebatch.size() + ", and  " + res.length
                            + " "
                            + "successful updates took --> " + (end - start));
                }

            }

            // Empties the mapping, resource and port lists after the writes.
            long start = System.currentTimeMillis();
            srcUpdatebatch.clear();
            srcDeletebatch.clear();
            dstUpdatebatch.clear();
            dstDeletebatch.clear();
            updateResourceBatch.clear();
            updateResourcePortsBatch.clear();

            long end = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug(" time to cleanup all batched lists --> " + (end - start));
            }
        }

    }


    public Swp08Service getSwp08Service() {
        return swp08Service;
    }


    public void setSwp08Service(Swp08Service swp08Service) {
        this.swp08Service = swp08Service;
    }


    public ResourceManager getResourceManager() {
        return resourceManager;
    }


    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }


    public BoxManager getBoxManager() {
        return boxManager;
    }


    public void setBoxManager(BoxManager boxManager) {
        this.boxManager = boxManager;
    }


    public void setVirtualPatchbayDelegate(VirtualPatchbayDelegate virtualPatchbayDelegate) {
        this.virtualPatchbayDelegate = virtualPatchbayDelegate;
    }

    public ConsoleMsgService getConsoleMsgService() {
        return consoleMsgService;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

    public DeskManager getDeskManager() {
        return deskManager;
    }

    public void setDeskManager(DeskManager deskManager) {
        this.deskManager = deskManager;
    }

}
