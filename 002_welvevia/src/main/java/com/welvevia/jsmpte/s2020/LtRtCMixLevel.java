/*
 * Three-bit attribute that maps eight labels, from "1.414 (+3.0 dB)" down to "0.000 (–inf dB)",
 * directly to codes 0 to 7 with no offset. fromString looks up an exact label, toString and
 * getLevel read the table at idx, and equals and hashCode use idx only.
 */
package com.welvevia.jsmpte.s2020;

public class LtRtCMixLevel extends IndexedAttribute {
    public static String[] levels = { "1.414 (+3.0 dB)",
                            "1.189 (+1.5 dB)",
                            "1.000 (0.0 dB)",
                            "0.841 (–1.5 dB)",
                            "0.707 (–3.0 dB)",
                            "0.595 (–4.5 dB)",
                            "0.500 (–6.0 dB)",
                            "0.000 (–inf dB)" };
    
    public LtRtCMixLevel() {
        this(0);
    }
    
    public LtRtCMixLevel(int idx) {
        // Eight labels fill the three-bit range exactly, so unlike the other three-bit classes no
        // position is shifted; "1.000 (0.0 dB)" is code 2.
        super(3);
        assert (idx >= 0 && idx < levels.length);
        this.idx = idx;
    }
    
    public static LtRtCMixLevel fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < levels.length; ++c) {
            // Plus signs and en dashes must match exactly; if nothing matches, the method returns
            // null.
            if (levels[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new LtRtCMixLevel(x);
    }

    @Override
    public String toString() {
        // Reached only with an out-of-range index admitted while assertions are off.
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
        LtRtCMixLevel other = (LtRtCMixLevel) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
