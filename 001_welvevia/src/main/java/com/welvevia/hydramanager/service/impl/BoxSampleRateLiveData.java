/*
 * Mutable holder pairing a box hid with its most recently reported sample rate; the rate stays
 * null until setSampleRate is called.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.domain.SystemSampleRate;

public class BoxSampleRateLiveData {
    int hid;
    SystemSampleRate sampleRate;

    public BoxSampleRateLiveData(int hid) {
        this.hid = hid;
    }

    public int getHid() {
        return hid;
    }

    public SystemSampleRate getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(SystemSampleRate sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        return "BoxSampleRateLiveData{" +
                "hid=" + hid +
                ", sampleRate=" + sampleRate +
                '}';
    }
}
