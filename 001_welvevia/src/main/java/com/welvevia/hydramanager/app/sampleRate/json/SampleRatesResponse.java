/*
 * Maps each hid to its live sample rate, taken only from the live data, with the rate reported as
 * an enum ordinal. When live data lists a hid more than once, the last value wins, because each
 * hid shares one entry.
 */
package com.welvevia.hydramanager.app.sampleRate.json;

import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.service.impl.BoxSampleRateLiveData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SampleRatesResponse {
    Map<Integer, SampleRateInfo> mapLiveSampleRates = new HashMap<Integer, SampleRateInfo>();

    public SampleRatesResponse(Collection<BoxSampleRateLiveData> sampleRateLiveData) {
        for (BoxSampleRateLiveData data : sampleRateLiveData) {
            SampleRateInfo sampleRateInfo = getMapEntry(data.getHid());
            sampleRateInfo.setSampleRate(data.getSampleRate());
        }
    }

    /**
     * Creates the entry on first sight of a hid, so it starts at NOT_VALID until set.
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

    private class SampleRateInfo {
        int hid;
        SystemSampleRate sampleRate = SystemSampleRate.NOT_VALID;

        public SampleRateInfo(int hid) {
            this.hid = hid;
        }

        public int getHid() {
            return hid;
        }

        public void setSampleRate(SystemSampleRate sampleRate) {
            this.sampleRate = sampleRate;
        }

        public int getSampleRate() {
            return sampleRate.ordinal();
        }
    }
}
