/*
 * Reads and writes a signed 16-bit value as two bytes, low byte first, and wraps it in an
 * immutable value object compared and hashed by its short.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to represent signed short for the ADV protocol.
 */
public class INT16 implements ADVData {

    private final short value;

    public INT16(final InputStream bais) throws IOException {
        if (bais != null) {
            if (bais.available() >= 2) {
                // Little-endian assembly: bytes 0xFE then 0xFF give 0xFE + 0xFF00 = 65534, which
                // the cast below turns into -2. The available() check above ensures both bytes are
                // present before either read.
                final int tmpValue = bais.read() + (bais.read() << 8);
                if (tmpValue >= Short.MIN_VALUE) {
                    value = (short) tmpValue;
                }
                else {
                    throw new IllegalArgumentException(EXCEPTION_TEXT_DATA_RANGE + " Value:" + tmpValue);
                }

            }
            else {
                throw new IllegalArgumentException(EXCEPTION_TEXT_DATA_LENGTH + " Length:" + bais.available());
            }
        }
        else {
            throw new IllegalArgumentException(EXCEPTION_TEXT_DATA_IS_NULL);
        }
    }

    public INT16(final int value) {
        // Keeps only the low 16 bits, so 70000 becomes 70000 - 65536 = 4464.
        this.value = (short) value;
    }

    public final short getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Short.toString(value);
    }

     // Write the Data to the output stream in ADV friendly form
    public void write(final OutputStream outputStream) throws IOException {
         // Both branches emit the low byte then the high byte. For -2 the short widens to
         // 0xFFFFFFFE, giving 0xFE then 0xFF, the same two bytes the stream constructor reads back
         // as -2.
         if (value < 0) {
             outputStream.write((value >>> 0) & 0xFF);
             outputStream.write((value >>> 8) & 0xFF);
         }
         else {
             outputStream.write(value & 0xFF);
             outputStream.write((value & 0xFF00) >> 8);
         }
    }

    @Override
    public boolean equals(Object obj) {
        // compare by identity
        if (obj == this)
            return true;
        // Do not compare with subclass instances
        if (!(obj instanceof INT16))
            return false;

        return (value==((INT16)obj).value);
    }

    @Override
    public int hashCode() {
        return (int)value;
    }
}
