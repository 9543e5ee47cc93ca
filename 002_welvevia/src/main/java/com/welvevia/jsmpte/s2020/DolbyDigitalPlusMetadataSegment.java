/*
 * Dolby Digital Plus segment that reports itself as "not supported" and returns null for both its
 * complete and its essential bit representation.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

import org.apache.log4j.Logger;

public class DolbyDigitalPlusMetadataSegment extends BasicSegmentAdapter
{
    static Logger logger = Logger.getLogger(DolbyDigitalPlusMetadataSegment.class);

    public String toString()
    {
        return "not supported";
    }
    
    public BitRep getCompleteBitRep()
    {
        return null;
    }
    public BitRep getEssentialBitRep()
    {
        return null;
    }
}
