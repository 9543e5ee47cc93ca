package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Class to represent a boolean for the ADV protocol.
 * Sent as a single byte, non-zero meaning true.
 */
public class ADVBoolean implements ADVData, Serializable, Comparable<ADVBoolean> {

    private final boolean value;

    public ADVBoolean(final InputStream bais) throws IOException {
        if (bais != null) {
            if (bais.available() >= 1) {
                final int r = bais.read();
                value = (r != 0);

            }
            else {
                throw new IllegalArgumentException(EXCEPTION_TEXT_DATA_LENGTH + " Length:" + bais.available());
            }
        }
        else {
            throw new IllegalArgumentException(EXCEPTION_TEXT_DATA_IS_NULL);
        }
    }

    public ADVBoolean(final boolean value) {
        this.value = value;
    }

    public void write(final OutputStream o) throws IOException {
        o.write(value ? 1 : 0);
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // compare by identity
        if (obj == this)
            return true;
        // Do not compare with subclass instances
        if (!(obj instanceof ADVBoolean))
            return false;

        return (value==((ADVBoolean)obj).value);
    }

    @Override
    public int hashCode() {
        return value?1231:1237;
    }

    @Override
    public String toString() {
        return value ? "true": "false";
    }

    /**
     * Comparison is done on underlying boolean value.
     * Return value >0 if this boolean is greater than other,
     * return 0 if this and other boolean are same,
     * return value <0 if this boolean is less than other.
     */
	@Override
	public int compareTo(ADVBoolean o) {
		return Boolean.valueOf(getValue()).compareTo(Boolean.valueOf(o.getValue()));
	}

}
