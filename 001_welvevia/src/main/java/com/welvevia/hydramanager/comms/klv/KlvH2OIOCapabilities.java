/*
 * Carries the capabilities of one H2O IO unit: a UINT32 hardware id, then a UINT8 capabilities
 * value, five bytes in all. read fills the fields and write sends them; the same fields are also
 * exposed as JSON properties.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.adv.UINT8;
import com.welvevia.hydramanager.domain.Capabilities;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvH2OIOCapabilities extends KlvCommand {

    // Hid with bit15 set indicates network IO

    @JsonProperty("hid")
    private long hid;

    @JsonProperty("capabilities")
    private Capabilities capabilities;

    public long getHid() {
        return hid;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Tests bit 15 of hid: 0x8003 gives true and 0x0003 gives false.
     */
    public boolean isNetworkCapabilities() {
        return ( (hid & (1 << 15)) != 0);
    }

    @Override
    public int getLength() {
        return 5;
    }

    @Override
    public void read(InputStream is) throws IOException {
        // Unlike most commands, this read skips super.read, which does nothing anyway.
        hid = new UINT32(is).getValue();
        capabilities = new Capabilities(new UINT8(is).getValue());
    }

    @Override
    public void write(OutputStream os) throws IOException {
        // capabilities has no setter and is filled only by read, so writing before a read throws
        // NullPointerException.
        super.write(os);
        UINT32.writeLong(os, hid);
        UINT8.writeInt(os, capabilities.getValue());
    }

    @Override
    public String toString() {
        return "KlvH2OIOCapabilities{" +
                "hid=" + hid +
                ", capabilities=" + capabilities.getValue() +
                '}';
    }
}
