/*
 * Reads and writes a signed 32-bit value as four bytes, least significant first, held in an
 * immutable object compared and hashed by the int itself.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to represent signed integer for the ADV protocol.
 */
public class INT32 implements ADVData {

    private final int value;

    public INT32(final InputStream bais) throws IOException {
        if (bais != null) {
            if (bais.available() >= 4) {
                // Each byte is shifted to its position and summed. A fourth byte of 0x80 or more
                // lands in the sign bit, so FF FF FF FF reads as -1. Four bytes must be available
                // or the constructor throws.
                final int tmpValue = (bais.read() + (bais.read() << 8) + (bais.read() << 16) + (bais.read() << 24));

                if (tmpValue >= Integer.MIN_VALUE) {
                    value = tmpValue;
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

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    public INT32(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    // Write the Data to the output stream in ADV friendly form
    public void write(final OutputStream outputStream) throws IOException {
        // For 0x01020304 the bytes go out as 04 03 02 01. The last shift is arithmetic and keeps
        // sign bits for negative values, but OutputStream.write uses only the low eight bits.
        outputStream.write(value & 0xFF);
        outputStream.write((value & 0xFF00) >> 8);
        outputStream.write((value & 0xFF0000) >> 16);
        outputStream.write((value & 0xFF000000) >> 24);
    }

    @Override
    public boolean equals(Object obj) {
        // compare by identity
        if (obj == this)
            return true;
        // Do not compare with subclass instances
        if (!(obj instanceof INT32))
            return false;

        return (value==((INT32)obj).value);
    }

    @Override
    public int hashCode() {
        return value;
    }
}
