/*
 * Two-bit attribute that links four labels to codes 0 to 3. The constructor stores the code in the
 * inherited idx, and getBitRep packs it into two bits. fromString gives null for unknown text, and
 * equals and hashCode depend on idx only.
 */
package com.welvevia.jsmpte.s2020;

public class SurroundExMode extends IndexedAttribute {
    static public String[] modes = {    "Not Indicated",
        "Not Dolby Surround EX encoded",
        "Dolby Surround EX encoded",
        "Reserved" };

    public SurroundExMode() {
        // The default, code 0, is "Not Indicated".
        this(0);
    }
    
    public SurroundExMode(int idx) {
        super(2);
        assert (idx >= 0 && idx < modes.length);
        this.idx = idx;
    }
    
    public static SurroundExMode fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < modes.length; ++c) {
            // The lookup is exact and case-sensitive; a null str finds no entry and returns null.
            if (modes[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new SurroundExMode(x);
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
        // The class test keeps a SurroundMode with an equal idx from matching.
        if (getClass() != obj.getClass())
            return false;
        SurroundExMode other = (SurroundExMode) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
