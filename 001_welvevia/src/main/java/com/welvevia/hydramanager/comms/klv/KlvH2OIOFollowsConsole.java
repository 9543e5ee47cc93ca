/*
 * Links an H2O IO unit to a rack: a UINT32 hardware id and a UINT16 rack id, six bytes in all. The
 * fields are set by read or by the setters and written back in the same order.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT16;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvH2OIOFollowsConsole extends KlvCommand {

    private UINT32 hid;
    private UINT16 rackID;

    public UINT32 getHid() {
        return hid;
    }

    public UINT16 getRackID() {
        return rackID;
    }

    public void setHid(UINT32 hid) {
        this.hid = hid;
    }

    public void setRackID(UINT16 rackID) {
        this.rackID = rackID;
    }

    @Override
    public int getLength() {
        return 6;
    }

    @Override
    public void read(InputStream is) throws IOException {
        hid = new UINT32(is);
        rackID = new UINT16(is);
    }

    @Override
    public void write(OutputStream os) throws IOException {
        // Both hid and rackID must be set first, or writing throws NullPointerException after the
        // header has already gone out.
        super.write(os);
        hid.write(os);
        rackID.write(os);
    }

    @Override
    public String toString() {
        return "KlvH2OIOFollowsConsole{" +
                "hid=" + hid +
                ", rackID=" + rackID +
                '}';
    }
}
