/*
 * Builds a command whose payload is a 32-bit router IP address, encoded into an in-memory buffer
 * as soon as setIPAddress is called. getLength reports that buffer's size, and write sends the
 * base class's part before the buffered bytes. Each call to setIPAddress appends another encoded
 * value rather than replacing the last one, while toString shows only the latest value.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class KlvSyncResetClientCmd extends KlvCommand {
    static Logger logger = Logger.getLogger(KlvSyncResetClientCmd.class);

    private ByteArrayOutputStream baos = new ByteArrayOutputStream();

    UINT32 ipAddressRouter;

    KlvSyncResetClientCmd() {
        baos = new ByteArrayOutputStream();
    }

    public void setIPAddress(long ipaddress) {
        if (logger.isDebugEnabled()) {
            logger.debug("set ipaddress to reset sync -->" + ipaddress);
        }
        try {
            ipAddressRouter = new UINT32(ipaddress);
            // Encoding happens here, so getLength grows at once; an IOException is only logged and
            // leaves the buffer as it was.
            ipAddressRouter.write(baos);

        } catch (IOException e) {
            logger.error(e);
        }
    }

    @Override
    public String toString() {
        String data = "KlvSyncResetClientCmd" + " key -->  " + getKey().getKeyValue() + " lenght -->" + getLength() + "  ipAddressRouter --> " + (ipAddressRouter == null ? "null" : ipAddressRouter.getValue());
        return data;
    }

    @Override
    public int getLength() {
        // Zero until setIPAddress has been called.
        return baos.size();
    }

    @Override
    public void write(OutputStream os) throws IOException {
        super.write(os);
        baos.writeTo(os);
    }

}
