/*
 * Three-bit attribute that stores each of its five labels as the table position plus 3, so the
 * packed codes run from 3 to 7. fromString finds the position and the constructor shifts it.
 * toString and getLevel subtract 3 before reading levels.
 */
package com.welvevia.jsmpte.s2020;

public class LtRtSMixLevel extends IndexedAttribute {
    public static String[] levels = { "0.841 (–1.5 dB)",
                    "0.707 (–3.0 dB)",
                    "0.595 (–4.5 dB)",
                    "0.500 (–6.0 dB)",
                    "0.000 (–inf dB)" };
    
    public LtRtSMixLevel() {
        this(0);
    }
    
    public LtRtSMixLevel(int idx) {
        super(3);
        // Position 3, "0.500 (–6.0 dB)", is stored as 6.
        assert (idx >= 0 && idx < levels.length);
        
        // indicces 0 to 2 reserved.
        this.idx = idx + 3;
    }
    
    public static LtRtSMixLevel fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < levels.length; ++c) {
            // If no label equals str, null included, the method returns null.
            if (levels[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new LtRtSMixLevel(x);
    }

    @Override
    public String toString() {
        // After subtracting 3, code 7 maps to the last label; larger codes give "".
        if (idx - 3 >= levels.length) {
            return "";
        }
        return levels[idx - 3];
    }
    
    public String getLevel() {
        return levels[idx - 3];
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
        // An object of another attribute class with the same stored code still compares unequal
        // because of this class test.
        if (getClass() != obj.getClass())
            return false;
        LtRtSMixLevel other = (LtRtSMixLevel) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
