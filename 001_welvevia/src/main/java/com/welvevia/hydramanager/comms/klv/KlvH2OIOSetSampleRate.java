/*
 * Carries a sample-rate value for one H2O IO unit: a UINT32 hardware id, then a UINT8 rate, five
 * bytes in all. The fields are filled by read or by the setters and written back in that order.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.adv.UINT8;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvH2OIOSetSampleRate extends KlvCommand {

    @JsonProperty("hid")
    private long hid;

    /**
     * Held as an int but encoded in a single byte, as the 5 in getLength counts.
     */
    @JsonProperty("sampleRate")
    private int sampleRate;

    public long getHid() {
        return hid;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setHid(long hid) {
        this.hid = hid;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public int getLength() {
        return 5;
    }

    @Override
    public void read(InputStream is) throws IOException {
        // Reads the fields in the same order that write sends them; unlike most commands, it skips
        // super.read, which does nothing.
        hid = new UINT32(is).getValue();
        sampleRate =new UINT8(is).getValue();
    }

    @Override
    public void write(OutputStream os) throws IOException {
        super.write(os);
        UINT32.writeLong(os, hid);
        UINT8.writeInt(os, sampleRate);
    }

    @Override
    public String toString() {
        return "KlvH2OIOSetSampleRate{" +
                "hid=" + hid +
                ", sampleRate=" + sampleRate +
                '}';
    }
}
