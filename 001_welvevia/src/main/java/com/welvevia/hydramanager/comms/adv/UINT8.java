/*
 * Wraps an unsigned byte stored in a short, read from and written to a stream as a single byte.
 * The stream constructor needs at least one byte available and throws IllegalArgumentException for
 * a null stream, no data, or a value outside 0 to 255.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UINT8 implements ADVData {

    public static final int MAX_UINT8 = 0xFF; // 255
    public static final int BYTES_IN_UINT8 = 1;
    /**
     * A short keeps 128 to 255 positive, where a Java byte would make them negative.
     */
    private final short value;

    public UINT8( InputStream bais ) throws IOException {
        if ( bais != null ) {
            if ( bais.available() >= BYTES_IN_UINT8 ) {

                int tmpvalue = bais.read();    // show it's unsigned
                // InputStream.read returns -1 at end of stream, and this check turns that into an
                // exception.
                if ( ( tmpvalue < 0 ) || ( tmpvalue > UINT8.MAX_UINT8 ) ) {
                    throw new IllegalArgumentException( "Invalid Data Range Value:" + tmpvalue );
                }
                value = (short) tmpvalue;
            }
            else {
                throw new IllegalArgumentException( "Invalid Data Length Length:" + bais.available() );
            }
        }
        else {
            throw new IllegalArgumentException( "Data is NULL" );
        }
    }

    public UINT8(int value) {
        assert ( value >= 0 ) && ( value <= MAX_UINT8 );
        this.value = (short) value;
    }

    public short getValue() {
        return value;
    }

    public void write( OutputStream outputStream ) throws IOException {
        // OutputStream.write keeps only the low eight bits, so a stored value from 0 to 255 goes
        // out unchanged.
        outputStream.write( value );
    }

    @Override
    public String toString() {
        return Integer.toString( value );
    }

    @Override
    public boolean equals( Object obj ) {
        if ( obj == this ) {
            return true;
        }
        if ( !( obj instanceof UINT8 ) ) {
            return false;
        }
        return value == ( (UINT8) obj ).value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    public static void writeInt( OutputStream outputStream, int value ) throws IOException {

        assert ( value >= 0 ) && ( value <= MAX_UINT8 );
        outputStream.write( value );
    }
}
