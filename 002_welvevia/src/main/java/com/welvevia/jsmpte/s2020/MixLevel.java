/*
 * Five-bit attribute that maps labels "80dB" to "111dB" onto codes 0 to 31, so the label at code n
 * reads 80 + n dB. fromString finds an exact label, toString and getLevel read it back, and equals
 * and hashCode use the code alone.
 */
package com.welvevia.jsmpte.s2020;

public class MixLevel extends IndexedAttribute {
    public static String[] levels = { "80dB", "81dB", "82dB", "83dB",
                    "84dB", "85dB", "86dB", "87dB",
                    "88dB", "89dB", "90dB", "91dB",
                    "92dB", "93dB", "94dB", "95dB",
                    "96dB", "97dB", "98dB", "99dB",
                    "100dB", "101dB", "102dB", "103dB",
                    "104dB", "105dB", "106dB", "107dB",
                    "108dB", "109dB", "110dB", "111dB" };
    
    public MixLevel() {
        this(0);
    }
    
    public MixLevel(int idx) {
        // 32 labels fill five bits exactly; code 5 is "85dB".
        super(5);
        assert (idx >= 0 && idx < levels.length);
        this.idx = idx;
    }
    
    public static MixLevel fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < levels.length; ++c) {
            // The labels have no space before dB, so "85 dB" returns null.
            if (levels[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new MixLevel(x);
    }
    
    @Override
    public String toString() {
        // Reached only for codes above 31 that got past a disabled assert.
        if (idx >= levels.length) {
            return "";
        }
        return levels[idx];
    }
    
    public String getLevel() {
        return levels[idx];
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Code 5 hashes to 36.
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
        MixLevel other = (MixLevel) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
