/*
 * Wraps an unsigned 64-bit value as a BigInteger, converted to and from eight little-endian bytes.
 * The stream constructor needs eight bytes available and rejects null, short or out-of-range input
 * with IllegalArgumentException. The write method pads the value back to eight bytes with zeros.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class UINT64 implements ADVData {

    private static final int BYTES_IN_LONGLONG = 8;
    private final BigInteger value;

    public UINT64( long value ) {
        this.value = BigInteger.valueOf(value);
    }

    public UINT64( InputStream bais ) throws IOException{
        if ( bais != null ) {
            if ( bais.available() >= BYTES_IN_LONGLONG ) {
                // bytes arrive least significant first; BigInteger wants them most significant first
                byte[] data = new byte[BYTES_IN_LONGLONG];
                data[7] = (byte)(bais.read());
                data[6] = (byte)(bais.read());
                data[5] = (byte)(bais.read());
                data[4] = (byte)(bais.read());
                data[3] = (byte)(bais.read());
                data[2] = (byte)(bais.read());
                data[1] = (byte)(bais.read());
                data[0] = (byte)(bais.read());
                // BigInteger reads the array as two's complement, so a last stream byte of 0x80 or
                // more gives a negative number, which the check below rejects; readable values
                // therefore stop at 2^63 - 1.
                BigInteger tmpValue = new BigInteger(data);
                if ( ( tmpValue.compareTo(BigInteger.ZERO) < 0 )  ) {
                    throw new IllegalArgumentException( "Invalid Data Range Value:" + tmpValue);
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

    public final BigInteger getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }

    @Override
    public void write( OutputStream outputStream ) throws IOException {
        // toByteArray returns the minimal big-endian two's complement form, which may carry an
        // extra leading zero byte: 255 gives [0x00, 0xFF], so the loop writes FF 00 and then six
        // padding zeros.
        byte[] bytes = value.toByteArray();
        int padbytes = BYTES_IN_LONGLONG - bytes.length ;

        // Walking the array backwards makes the output little-endian, so the padding zeros written
        // afterwards become the high bytes.
        for(int bi = bytes.length - 1; bi > -1; bi--){
            outputStream.write(bytes[bi]);
  	    }

        for(int bi = 0; bi < padbytes; bi++){
            outputStream.write(0);
  	    }

    }

    @Override
    public boolean equals( Object obj ) {
        if ( obj == this ) {
            return true;
        }
        if ( !( obj instanceof UINT64 ) ) {
            return false;
        }
        return value.equals( ( (UINT64) obj ).value );
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
