/*
 * Holds a table index and a field width that each subclass constructor fixes; getBitRep builds a
 * BitRep of that width and passes it 0, idx and bitSize.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

public class IndexedAttribute {
    /**
     * Subclasses assign this after calling super, so it stays 0 until then.
     */
    int idx;
    int bitSize;
    public IndexedAttribute(int bitSize) {
        this.bitSize = bitSize;
    }
    
    public BitRep getBitRep() {
        BitRep b = new BitRep(bitSize);
        b.set(0, idx, bitSize);
        return b;
    }
}
