/*
 * Pairs a payload BitRep with a segment type id (constants 0 to 6). It derives the values a
 * byte-aligned layout needs: an 8-wide id, the payload size rounded up to whole bytes, and the
 * padding that fills the last byte.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

public class BinarySegment {
    public static final int END_OF_FRAME = 0x0;
    public static final int DOLBY_E_COMPLETE = 0x1;
    public static final int DOLBY_E_ESSENTIAL = 0x2;
    public static final int DOLBY_DIGITAL_COMPLETE_EXTENDED = 0x3;
    public static final int DOLBY_DIGITAL_ESSENTIAL_EXTENDED = 0x4;
    public static final int DOLBY_DIGITAL_COMPLETE = 0x5;
    public static final int DOLBY_DIGITAL_ESSENTIAL = 0x6;

    int segmentId;
    BitRep bitRep;
    
    public BinarySegment(BitRep r, int id)
    {
        bitRep = r;
        segmentId = id;
    }

    public BitRep getSegmentId() {
        BitRep b = new BitRep(8);
        b.set(0, segmentId, 8);
        return b;
    }

    public BitRep getBitRep()
    {
        return bitRep;
    }
    /**
     * Writes the rounded byte count into an 8-wide BitRep from position 0.
     */
    public BitRep getRoundedSizeAsBitRep()
    {
        BitRep b = new BitRep(8);
        b.set(0, getRoundedSize(), 8 );
        return b;
    }
    /**
     * Ceiling of bits / 8: 13 bits give 1 with remainder 5, hence 2 bytes; 16 bits give exactly 2.
     */
    public int getRoundedSize()
    {
        int sze = bitRep.size() / 8;
        int rem = bitRep.size() % 8;
        if ( rem > 0 )
            ++sze;
        return sze;
    }

    public BitRep getPayload() {
        return bitRep;
    }
    /**
     * Bits missing from the last byte: 13 bits leave remainder 5, so 3 padding bits; a size
     * already a multiple of 8 gives a zero-length BitRep.
     */
    public BitRep getPaddingBits() {
        int remainder = bitRep.size()%8;
        if ( remainder > 0 )
            remainder = 8-remainder;
        return new BitRep(remainder);
    }
}
