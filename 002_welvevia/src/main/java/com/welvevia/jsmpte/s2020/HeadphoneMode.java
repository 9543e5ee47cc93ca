/*
 * Two-bit attribute that maps a headphone-mode label to its position in modes and back. It stores
 * the position in the inherited idx, so IndexedAttribute.getBitRep can pack it. fromString returns
 * null for text that is not in the table.
 */
package com.welvevia.jsmpte.s2020;

public class HeadphoneMode extends IndexedAttribute {
    static public String[] modes = {    "Not Indicated",
                                        "Not Dolby Headphone encoded",
                                        "Dolby Headphone encoded",
                                        "Reserved" };
    
    public HeadphoneMode() {
        this(0);
    }
    
    public HeadphoneMode(int idx) {
        // A width of 2 covers exactly the four positions 0 to 3, so every valid index fits.
        super(2);
        assert (idx >= 0 && idx < modes.length);
        this.idx = idx;
    }
    
    public static HeadphoneMode fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < modes.length; ++c) {
            // equals is called on the table entry, so a null str matches nothing and the method
            // returns null.
            if (modes[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new HeadphoneMode(x);
    }
    
    @Override
    public String toString() {
        // Reached only for an index outside 0 to 3, which the assert lets through when assertions
        // are off.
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
        // Uses getClass rather than instanceof, so a RoomType with the same idx never compares
        // equal.
        if (getClass() != obj.getClass())
            return false;
        HeadphoneMode other = (HeadphoneMode) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
