/*
 * Two-bit attribute that maps four room-type labels to codes 0 to 3 and back; the code is the
 * inherited idx, which IndexedAttribute.getBitRep packs. fromString returns null for unknown text,
 * and equality and hashing use the code alone.
 */
package com.welvevia.jsmpte.s2020;

public class RoomType extends IndexedAttribute {
    /**
     * Position 3 holds a real label, "Reserved", so fromString("Reserved") yields code 3.
     */
    static public String[] modes = {    "Not Indicated",
                                        "Large Room, X-curve monitor",
                                        "Small Room, flat monitor",
                                        "Reserved" };
    
    public RoomType() {
        this(0);
    }
    
    public RoomType(int idx) {
        super(2);
        assert (idx >= 0 && idx < modes.length);
        this.idx = idx;
    }
    
    public static RoomType fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < modes.length; ++c) {
            // Case matters, so "large room, x-curve monitor" finds nothing.
            if (modes[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new RoomType(x);
    }
    
    @Override
    public String toString() {
        // Needs an index above 3, which is possible only with assertions off.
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
        // Code 2 hashes to 33.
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
        RoomType other = (RoomType) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
