/*
 * Wraps an unsigned 32-bit value held in a long, converted to and from four little-endian bytes.
 * It can be read from a stream, which must have at least four bytes available, or from the first
 * four bytes of an array, and it is written back in the same order. Values compare numerically,
 * with equality and hashing on the stored long. The static writeLong writes a plain long in the
 * same layout without building an object.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class UINT32 implements ADVData, Comparable<UINT32>, Serializable {

    public static final long MAX_UINT32 = 0xFFFFFFFFL; // 4294967295L
    public static final int BYTES_IN_UINT32 = 4;
    private final long value;

    public UINT32( InputStream bais ) throws IOException {
        if ( bais != null ) {
            if ( bais.available() >= BYTES_IN_UINT32 ) {
                byte[] buf = new byte[BYTES_IN_UINT32];
                bais.read( buf );
                int index = 0;
                int firstByte = (255&((int)buf[index]));
                int secondByte = (255&((int)buf[index+1]));
                int thirdByte = (255&((int)buf[index+2]));
                int fourthByte = (0xFF & ((int)buf[index+3]));

                // The shifts are done in int, so a fourth byte of 0x80 or more makes the result
                // negative, and widening to long sign-extends it. The 0xFFFFFFFFL mask below
                // restores the unsigned value: bytes 00 00 00 80 give -2147483648, then
                // 2147483648.
                long thirtytwo =  firstByte | (secondByte << 8) | (thirdByte << 16) | (fourthByte << 24);
                long anUnsignedInt = ( thirtytwo & 0xFFFFFFFFL );
                if ( ( anUnsignedInt < 0 ) || ( anUnsignedInt > UINT32.MAX_UINT32 ) ) {
                    throw new IllegalArgumentException( "Invalid Data Range Value:" + anUnsignedInt + " of " + 0xFFFFFFFF );
                }
                value = anUnsignedInt;
            }
            else {
                throw new IllegalArgumentException( "Invalid Data Length Length:" + bais.available() );
            }
        }
        else {
            throw new IllegalArgumentException( "Data is NULL" );
        }
    }

    /**
     * The array must hold at least four bytes from index 0, or ArrayIndexOutOfBoundsException is
     * thrown; any bytes after the fourth are ignored.
     */
    public UINT32( byte[] buf ) {
        // put it back together again	Java is Signed
        int index = 0;
        int firstByte = (255&((int)buf[index]));
        int secondByte = (255&((int)buf[index+1]));
        int thirdByte = (255&((int)buf[index+2]));
        int fourthByte = (255&((int)buf[index+3]));

        long thirtytwo =  firstByte | (secondByte << 8) | (thirdByte << 16) | (fourthByte << 24);
        long anUnsignedInt = ( thirtytwo & 0xFFFFFFFFL );
        if ( ( anUnsignedInt < 0 ) || ( anUnsignedInt > UINT32.MAX_UINT32 ) ) {
            throw new IllegalArgumentException( "Invalid Data Range Value:" + anUnsignedInt + " of " + 0xFFFFFFFF );
        }
        value = anUnsignedInt;
    }

    public UINT32( long value ) {
        // The range is checked only by an assert, which runs only when assertions are enabled.
        assert ( value >= 0 ) && ( value <= MAX_UINT32 );
        this.value = value;
    }

    public final long getValue() {
        return value;
    }

    public void write( OutputStream outputStream ) throws IOException {
        // Each byte is masked into place and shifted down, low byte first, and OutputStream.write
        // keeps only the low eight bits, so 0x12345678 goes out as 78 56 34 12.
        outputStream.write( ( (int) value ) & 0xFF );
        outputStream.write( ( (int) ( value & 0x0000FF00 ) ) >> 8 );
        outputStream.write( ( (int) ( value & 0x00FF0000 ) ) >> 16 );
        outputStream.write( ( (int) ( value & 0xFF000000 ) ) >> 24 );
    }

    public String toString() {
        return Long.toString( value );
    }

    public boolean equals( Object obj ) {
        if ( obj == this ) {
            return true;
        }
        if ( !( obj instanceof UINT32 ) ) {
            return false;
        }
        return value == ( (UINT32) obj ).value;
    }

    public int hashCode() {
        // Values above 0x7FFFFFFF hash to negative ints; for example, 0xFFFFFFFF hashes to -1.
        return (int)value;
    }

    /**
     * Compares the stored longs, so the order is unsigned: 0xFFFFFFFF sorts after 0.
     */
    public int compareTo( UINT32 o ) {

        int result = -1;
        UINT32 otherValue = o;

        result = (value < otherValue.value ? -1 : (value == otherValue.value ? 0 : 1));
        return result;
    }

    public static void writeLong( OutputStream stream, long value ) throws IOException {

        assert ( value >= 0 ) && ( value <= MAX_UINT32 );

        stream.write( ( (int) value ) & 0xFF );
        stream.write( ( (int) ( value & 0x0000FF00 ) ) >> 8 );
        stream.write( ( (int) ( value & 0x00FF0000 ) ) >> 16 );
        stream.write( ( (int) ( value & 0xFF000000 ) ) >> 24 );
    }
}
