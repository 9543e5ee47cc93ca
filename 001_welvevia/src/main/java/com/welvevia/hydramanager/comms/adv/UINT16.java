/*
 * Wraps an unsigned 16-bit value stored in an int, read from and written to a stream low byte
 * first. The stream constructor needs at least two bytes available and throws
 * IllegalArgumentException for a null stream or too few bytes.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UINT16 implements ADVData {

    public static final int BYTES_IN_UINT16 = 2;
    private final int value;

    public UINT16( InputStream bais ) throws IOException {
        if ( bais != null ) {
            if ( bais.available() >= BYTES_IN_UINT16 ) {
                // put it back together again	Java is Signed
                int tmpValue = 0;
                int b1 = bais.read();
                int tmp = bais.read();
                // The second byte is the high byte: bytes 0x34 then 0x12 give 0x34 + 0x1200 =
                // 0x1234 = 4660.
                int b2 = ( tmp << 8 );
                tmpValue = ( b1 + b2 );
                if ( ( tmpValue < 0 ) || ( tmpValue > 65535 ) ) {
                    throw new IllegalArgumentException( "Invalid Data Range Value:" + tmpValue + " of " + 65535 );
                }
                value = tmpValue;
            }
            else {
                throw new IllegalArgumentException( "Invalid Data Length Length:" + bais.available() );
            }
        }
        else {
            throw new IllegalArgumentException( "Data is NULL" );
        }
    }

    @Override
    public void write( OutputStream outputStream ) throws IOException {
        outputStream.write( value & 0xFF );
        // Writes the low byte and then the high byte, the same order the stream constructor reads,
        // so a value round-trips.
        outputStream.write( ( value & 0xFF00 ) >> 8 );
    }

    /**
     * Out-of-range input wraps rather than failing: 70000 (0x11170) becomes 0x1170 = 4464, and -1
     * becomes 65535.
     */
    public UINT16(int value) {
        // keep the unsigned 16-bit range, as read from a stream
        this.value = value & 0xFFFF;
    }

    public final int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString( value );
    }

    @Override
    public boolean equals( Object obj ){
        if( obj == this ){
            return true;
        }
        if( ! ( obj instanceof UINT16 ) ){
            return false;
        }
        return value == ( (UINT16)obj ).value;
    }

    /**
     * The hash is the value itself, so equal values always share a hash code.
     */
    @Override
    public int hashCode(){
        return value;
    }

}
