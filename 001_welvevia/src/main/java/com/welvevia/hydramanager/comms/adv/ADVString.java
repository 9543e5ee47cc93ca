package com.welvevia.hydramanager.comms.adv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ADVString represents a String in the ADV protocol.
 * These have a UINT32Data header followed by the Data.
 * This class holds the 'payload' of the String.
 */
public class ADVString implements ADVData {

    // The String Data
    private final String strData;

    // Default String Constructor.
    //The string data is all of the content to follow
    public ADVString(final InputStream bais) throws IOException {
        // first UINT32Data is Length of Content
        final UINT32 strLength = new UINT32(bais);

        final byte[] qbuf = readContent(bais, strLength.getValue()); // thats all the content
        strData = new String(qbuf);
    }

    // Read the given number of content bytes, growing the buffer only as data arrives
    private static byte[] readContent(final InputStream bais, final long length) throws IOException {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IOException("Invalid string length " + length);
        }
        final byte[] chunk = new byte[8192];
        final ByteArrayOutputStream content = new ByteArrayOutputStream((int) Math.min(length, chunk.length));
        long remaining = length;

        while (remaining > 0) {
            final int currentBytesRead = bais.read(chunk, 0, (int) Math.min(chunk.length, remaining));

            if (currentBytesRead == -1) {
                // something has gone wrong!
                throw new IOException("Input Stream ended unexpectedly");
            }

            content.write(chunk, 0, currentBytesRead);
            remaining -= currentBytesRead; // reduce by the amount read
        }
        return content.toByteArray();
    }

    // Default String Constructor.
    // The string data is all of the content to follow (unless we have set an arbitrary limit!)
    public ADVString(final InputStream bais, final int sizeLimit) throws IOException {
        // first UINT32Data is Length of Content
        final UINT32 strLength = new UINT32(bais);

        // reject any length at or above the size limit as an error
        if (sizeLimit <= strLength.getValue()) {
            throw new IOException("Trying to read a crazy size limit " + strLength.getValue());
        }

        final byte[] qbuf = new byte[(int) strLength.getValue()]; // thats all the content
        int br = 0;

        while (br < qbuf.length) {
            final int currentBytesRead = bais.read(qbuf, br, (qbuf.length - br));

            if (currentBytesRead == -1) {
                // something has gone wrong!
                throw new IOException("Input Stream ended unexpectedly");
            }

            br += currentBytesRead; // add to the amount read
        }
        strData = new String(qbuf);
    }

    public ADVString(final String strData) {
        this.strData = strData;
    }

    public static String getString(InputStream is) throws IOException {
        final ADVString str = new ADVString(is);
        return str.getStringData();
    }

    // Return the parse STRING
    public String getStringData() {
        return strData;
    }

    @Override
    public String toString() {
        return strData;
    }

    /*
     * Fill the output stream with this Data in a form that conforms to the ADV protocol.
     * @param outputStream The outputStream to use
     */
    public void write(final OutputStream outputStream) throws IOException {
        // Create the string length from the encoded byte count
        final byte[] strBytes = strData.getBytes();
        final UINT32 strLength = new UINT32(strBytes.length);
        strLength.write(outputStream);

        // Now the strings Data data
        outputStream.write(strBytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ADVString)) {
            return false;
        }
        ADVString newString = (ADVString) obj;
        return newString.getStringData().equals(getStringData());
    }

    @Override
    public int hashCode() {
        return getStringData().hashCode();
    }

}
