/*
 * Gathers resource, box and desk data for the sample-rate controller and applies sample-rate and
 * desk-following changes to resources. Reads come from ResourceManager, BoxManager and
 * OwnerIdsManager, all set through setters before use. Changes go through ResourceManager one hid
 * at a time, so a batch is processed item by item rather than as a unit.
 */
package com.welvevia.hydramanager.app.sampleRate;

import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.DeskTypes;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.OwnerId;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.OwnerIdsManager;
import com.welvevia.hydramanager.service.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class SampleRateDelegate {
    private static Logger logger = Logger.getLogger(SampleRateDelegate.class);
    ResourceManager resourceManager;
    BoxManager boxManager;
    OwnerIdsManager ownerIdsManager;

    /**
     * Builds a new list on each call, pairing every resource with the box type looked up by its
     * hid.
     */
    Collection<HydraResourceBoxEntry> getBoxList() {
        ArrayList<HydraResourceBoxEntry> boxes = new ArrayList<HydraResourceBoxEntry>();
        for (HydraResourceEntry r : resourceManager.getResources()) {
            BoxTypes x = boxManager.getBoxType(r.getHid());
            boxes.add(new HydraResourceBoxEntry(r, x));
        }
        return boxes;
    }

    /**
     * Keeps every desk owner except those of type ROUTER or SPLIT_ROUTER, in the manager's order.
     */
    List<OwnerId> getDeskList() {
        List<OwnerId> result = new ArrayList<OwnerId>();

        for (OwnerId ownerId : ownerIdsManager.getDeskOwners()) {
            if (!ownerId.getDeskType().equals(DeskTypes.ROUTER) && !ownerId.getDeskType().equals(DeskTypes.SPLIT_ROUTER)) {
                result.add(ownerId);
            }
        }
        return result;
    }

    Collection<HydraResourceEntry> getHydraPatchBayList() {
        return resourceManager.getHydraPatchbays();
    }

    /**
     * The int rate is converted to a SystemSampleRate once, then checked per resource.
     */
    public void changeSampleRate(int[] hids, int sampleRate) {
        SystemSampleRate systemSampleRate = SystemSampleRate.get(sampleRate);
        for (int hid : hids) {
            HydraResourceEntry resource = resourceManager.getById(hid);
            // A resource that cannot run the rate is logged at info level and skipped, and the
            // loop goes on, so the caller gets no error and the rest of the batch still changes.
            if (resource.isSampleRateCapable(systemSampleRate)) {
                resourceManager.changeSampleRate(hid, systemSampleRate);
            } else {
                logger.info("Sample rate change not possible for " + hid + " to " + systemSampleRate);
            }
        }
    }

    /**
     * Sets the desk each resource follows; an owner id of -1 clears it.
     *
     * @param hids
     * @param ownerIdToFollow
     */
    void followDesk(int[] hids, int ownerIdToFollow) {
        for (int hid : hids) {
            if (ownerIdToFollow != -1) {
                // The owner is fetched by id for each hid and passed to the resource manager.
                OwnerId owner = ownerIdsManager.getOwner(ownerIdToFollow);
                resourceManager.setFollowedDesk(hid, owner);
            } else {
                resourceManager.setFollowedDesk(hid, null);
            }
        }
    }


    Collection<HydraResourceEntry> getAllResources() {
        return resourceManager.getAll();
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void setBoxManager(BoxManager boxManager) {
        this.boxManager = boxManager;
    }

    public void setOwnerIdsManager(OwnerIdsManager ownerIdsManager) {
        this.ownerIdsManager = ownerIdsManager;
    }
}
