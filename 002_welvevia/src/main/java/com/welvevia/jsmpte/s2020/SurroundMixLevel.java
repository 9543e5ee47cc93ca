/*
 * Two-bit attribute that maps three mix-level labels plus a "reserved" entry to codes 0 to 3
 * through the inherited idx. fromString looks up an exact label, toString and getMode read it
 * back, and equality and hashing use idx alone.
 */
package com.welvevia.jsmpte.s2020;

public class SurroundMixLevel extends IndexedAttribute {
    /**
     * These labels use a plain hyphen, unlike the en dash in the three-bit mix-level tables, so
     * "0.707 (–3.0 dB)" copied from those tables finds nothing here.
     */
    static public String[] modes = {    "0.707 (-3.0 dB)",
                                        "0.500 (-6.0 dB)",
                                        "0.000 ( INF )",
                                        "reserved" };
    
    public SurroundMixLevel() {
        this(0);
    }
    
    public SurroundMixLevel(int idx) {
        super(2);
        assert (idx >= 0 && idx < modes.length);
        // There is no offset here: code 0 is "0.707 (-3.0 dB)", the default.
        this.idx = idx;
    }
    
    public static SurroundMixLevel fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < modes.length; ++c) {
            // "reserved" is a listed label, so it maps to code 3.
            if (modes[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new SurroundMixLevel(x);
    }
    
    @Override
    public String toString() {
        if (idx >= modes.length) {
            return "";
        }
        return modes[idx];
    }
    
    public String getMode() {
        return modes[idx];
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
        SurroundMixLevel other = (SurroundMixLevel) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
