/*
 * Converts between frame-rate labels and their positions in frameRates, and keeps only that
 * position, idx, as state. fromString scans the table for a label, toString and getFrameRate read
 * the label back, and getBitRep packs idx into a four-bit BitRep. equals and hashCode look at idx
 * alone.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

public class FrameRate {
    /**
     * Position 0 holds null, so code 0 has no label: fromString never matches it, and toString and
     * getFrameRate return null for it.
     */
    static public String [] frameRates = { null,"23.98 Hz", "24 Hz", "25 Hz", "29.97 Hz", "30 Hz" };
    int idx;
    
    public FrameRate() {
        // Code 1 is "23.98 Hz".
        this(1);
    }
    
    public FrameRate(int code) {
        assert (code >= 0 && code < frameRates.length);
        idx = code;
    }
    
    public static FrameRate fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < frameRates.length; ++c) {
            // The null test skips position 0; for "25 Hz" the scan stops at c = 3.
            if (frameRates[c] != null && frameRates[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        // Unknown or null input gives code 0 instead of null.
        if (x == -1) {
            return new FrameRate(0);
        }
        
        return new FrameRate(x);
    }
    
    @Override
    public String toString() {
        // Codes past position 5 read as "reserved"; the constructor's assert stops such codes only
        // when assertions are enabled.
        if (idx >= frameRates.length) {
            return "reserved";
        }
        return frameRates[idx];
    }
    
    public int FrameRateCode() {
        return idx;
    }
    
    public String getFrameRate() {
        return frameRates[idx];
    }
    
    public BitRep getBitRep() {
        // Four bits hold codes 0 to 15, more than the six positions in the table.
        BitRep b = new BitRep(4);
        b.set(0, idx, 4);
        return b;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + idx;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FrameRate other = (FrameRate) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
