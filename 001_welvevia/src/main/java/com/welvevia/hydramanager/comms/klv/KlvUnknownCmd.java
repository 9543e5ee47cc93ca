/*
 * Stands for a command whose key is not recognised: it claims no payload and leaves reading and
 * writing entirely to KlvCommand, so only the base class's part is transferred.
 */
package com.welvevia.hydramanager.comms.klv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvUnknownCmd
    extends KlvCommand {

    KlvUnknownCmd() {
    }

    @Override
    public String toString() {
        return "Unknown command: key=" + getKey();
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public void read(InputStream is)
        throws IOException {
        super.read(is);
    }

    @Override
    public void write(OutputStream os)
        throws IOException {
        super.write(os);
    }
}
