/*
 * Builds a command that describes a table change as the change type's name string followed by a
 * 32-bit hid, both encoded into an in-memory buffer by setupDetails. getLength and write use only
 * that buffer, so setupDetails must run before sending or the payload is empty. Each further call
 * appends another name and hid pair.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class KlvVirtualPatchbaysChangesCmd extends KlvCommand {
    static Logger logger = Logger.getLogger(KlvVirtualPatchbaysChangesCmd.class);

    /**
     * The lowercase name strings, not the ordinals, are what gets encoded.
     */
    public enum TABLE_CHANGE {
        ADD("add"),
        DELETE("delete"),
        UPDATE("update");

        String name;

        private TABLE_CHANGE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private ADVString name;

    private UINT32 hidId;

    private ByteArrayOutputStream baos = new ByteArrayOutputStream();

    KlvVirtualPatchbaysChangesCmd() {
        baos = new ByteArrayOutputStream();
        // Placeholders keep toString working before setupDetails is called; they are never written
        // into the buffer.
        name = new ADVString("");
        hidId = new UINT32(0L);
    }

    public void setupDetails(KlvVirtualPatchbaysChangesCmd.TABLE_CHANGE changType, int hid) {
        if (logger.isDebugEnabled()) {
            logger.debug("changType-->" + changType.getName());
            logger.debug("setHID-->" + hid);
        }
        try {
            // the change type is sent as its name string, followed by the hid
            name = new ADVString(changType.getName());
            name.write(baos);
            hidId = new UINT32(hid);
            hidId.write(baos);
        } catch (IOException e) {
            logger.error(e);
        }
    }

    @Override
    public String toString() {
        return "KlvVirtualPatchbaysChangesCmd [name=" + name.getStringData() + ", hidId=" + hidId.getValue() + ", baos size=" + baos.size() + "]";
    }



    @Override
    public int getLength() {
        // Counts the bytes of every name and hid pair appended so far.
        return baos.size();
    }

    @Override
    public void write(OutputStream os) throws IOException {
        super.write(os);
        baos.writeTo(os);
    }

}
