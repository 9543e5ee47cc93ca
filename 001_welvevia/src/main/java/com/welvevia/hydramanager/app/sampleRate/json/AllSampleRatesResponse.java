/*
 * Merges each resource's assigned sample rate with its live sample rate into one map keyed by hid.
 * Assigned rates are filled first from the resource list, then live rates from the live data, and
 * either pass creates the hid entry if absent. A hid present in only one source keeps NOT_VALID
 * for the other rate; for example, hid 5 with an assigned rate but no live data reports NOT_VALID
 * as its live rate.
 */
package com.welvevia.hydramanager.app.sampleRate.json;

import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.service.impl.BoxSampleRateLiveData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AllSampleRatesResponse {
    Map<Integer, SampleRateInfo> mapLiveSampleRates = new HashMap<Integer, SampleRateInfo>();

    public AllSampleRatesResponse(Collection<HydraResourceEntry> resources, Collection<BoxSampleRateLiveData> sampleRateLiveData) {
        for (HydraResourceEntry entry : resources) {
            SampleRateInfo sampleRateInfo = getMapEntry(entry.getHid());
            sampleRateInfo.setAssignedSampleRate(entry.getSampleRate());
        }

        for (BoxSampleRateLiveData data : sampleRateLiveData) {
            SampleRateInfo sampleRateInfo = getMapEntry(data.getHid());
            sampleRateInfo.setLiveSampleRate(data.getSampleRate());
        }
    }

    /**
     * Lazily creates the entry, so each hid maps to exactly one SampleRateInfo shared by both
     * filling passes.
     */
    private SampleRateInfo getMapEntry(int hid) {
        if (mapLiveSampleRates.get(hid) == null) {
            mapLiveSampleRates.put(hid, new SampleRateInfo(hid));
        }
        return mapLiveSampleRates.get(hid);
    }

    public Map<Integer, SampleRateInfo> getSampleRates() {
        return mapLiveSampleRates;
    }

    /**
     * Rates are exposed as enum ordinals, so reordering SystemSampleRate constants changes the
     * numbers reported.
     */
    private class SampleRateInfo {
        int hid;
        SystemSampleRate assignedSampleRate = SystemSampleRate.NOT_VALID;
        SystemSampleRate liveSampleRate = SystemSampleRate.NOT_VALID;

        public SampleRateInfo(int hid) {
            this.hid = hid;
        }

        public int getHid() {
            return hid;
        }

        public void setAssignedSampleRate(SystemSampleRate assignedSampleRate) {
            this.assignedSampleRate = assignedSampleRate;
        }

        public void setLiveSampleRate(SystemSampleRate liveSampleRate) {
            this.liveSampleRate = liveSampleRate;
        }

        public int getAssignedSampleRate() {
            return assignedSampleRate.ordinal();
        }

        public int getLiveSampleRate() {
            return liveSampleRate.ordinal();
        }
    }
}
