/*
 * Flattens box resources and patch bays into one list of sample-rate rows, boxes first and then
 * bays, for the resource commands. Each row copies id, names, box label, type, sample rate,
 * followed desk and capabilities from its entry. Box rows take their label from the box type,
 * while patch bay rows use the fixed label HPB for both box and type.
 */
package com.welvevia.hydramanager.app.sampleRate.json;

import com.welvevia.hydramanager.app.sampleRate.HydraResourceBoxEntry;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.SystemSampleRate;

import java.util.ArrayList;
import java.util.Collection;

public class ResourcesSampleRateResponse {
    private final Collection<SampleRateResource> resources = new ArrayList<SampleRateResource>();

    public ResourcesSampleRateResponse(Collection<HydraResourceBoxEntry> boxes, Collection<HydraResourceEntry> bays) {
        for (HydraResourceBoxEntry entry : boxes) {
            resources.add(SampleRateResource.generate(entry));
        }
        for (HydraResourceEntry entry : bays) {
            resources.add(SampleRateResource.generate(entry));
        }
    }

    public Collection<SampleRateResource> getResources() {
        return resources;
    }

    /**
     * Each row is a snapshot: later changes to the entry do not alter a row that is already built.
     */
    private static class SampleRateResource {
        private int hid;
        private String defaultName;
        private String userName;
        private String box;
        private String type;
        private int sampleRate;
        private Integer followingDesk;
        private Capabilities capabilities;

        SampleRateResource(HydraResourceEntry entry, int hid, String defaultName, String userName, String box, String type, SystemSampleRate sampleRate, Integer followingDesk) {
            this.hid = hid;
            this.defaultName = defaultName;
            this.userName = userName;
            this.box = box;
            this.type = type;
            // Stored as the enum ordinal, so the reported number depends on the declaration order
            // of SystemSampleRate.
            this.sampleRate = sampleRate.ordinal();
            this.followingDesk = followingDesk;

            this.capabilities = entry.getCapabilities();
        }

        public int getHid() {
            return hid;
        }

        public String getDefaultName() {
            return defaultName;
        }

        public String getUserName() {
            return userName;
        }

        public String getBox() {
            return box;
        }

        public String getType() {
            return type;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public Integer getFollowingDesk() {
            return followingDesk;
        }

        public Capabilities getCapabilities() {
            return capabilities;
        }

        /**
         * Box label is the enum constant name and type comes from the box type's own getType.
         */
        static SampleRateResource generate(HydraResourceBoxEntry be) {
            return new SampleRateResource(be.getEntry(), be.getEntry().getHid(), be.getEntry().getDefaultName(), be.getEntry().getUserName(), be.getBoxType().name(), be.getBoxType().getType(),
                    be.getEntry().getSampleRate(), be.getEntry().getFollowsDeskId());
        }

        static SampleRateResource generate(HydraResourceEntry be) {
            return new SampleRateResource(be, be.getHid(), be.getDefaultName(), be.getUserName(), "HPB", "HPB",
                    be.getSampleRate(), be.getFollowsDeskId());
        }
    }
}
