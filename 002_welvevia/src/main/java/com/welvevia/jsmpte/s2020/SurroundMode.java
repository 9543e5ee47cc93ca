/*
 * Two-bit attribute that turns four surround-mode labels into codes 0 to 3 and back, keeping the
 * code in the inherited idx for IndexedAttribute.getBitRep. fromString returns null when no label
 * matches, and equals and hashCode compare idx only.
 */
package com.welvevia.jsmpte.s2020;

public class SurroundMode extends IndexedAttribute {
    /**
     * Entry 3 is lowercase "reserved", unlike "Reserved" in RoomType and HeadphoneMode, and
     * fromString matches case exactly.
     */
    static public String[] modes = {    "Not Indicated",
                                        "Not Dolby Surround Encoded",
                                        "Dolby Surround Encoded",
                                        "reserved" };

    public SurroundMode() {
        this(0);
    }
    
    public SurroundMode(int idx) {
        // Two bits hold exactly the four codes.
        super(2);
        assert (idx >= 0 && idx < modes.length);
        this.idx = idx;
    }
    
    public static SurroundMode fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < modes.length; ++c) {
            if (modes[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new SurroundMode(x);
    }
    
    @Override
    public String toString() {
        // Reached only when an index above 3 is admitted with assertions off.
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
        SurroundMode other = (SurroundMode) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
