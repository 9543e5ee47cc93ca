/*
 * Stores one of nine service-type names as an index in IndexedAttribute. It converts that index to
 * and from the full name and to a 3-wide BitRep. fromString looks names up, and toString and
 * getMode read them back. Equality and hashing depend only on the index.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

public class BitstreamMode extends IndexedAttribute {
	public static String []modes =
		{
			"main audio service: complete main (CM)",
			"main audio service: music and effects (ME)",
			"associated service: visually impaired (VI)",
			"associated service: hearing impaired (HI)",
			"associated service: dialogue (D)",
			"associated service: commentary (C)",
			"associated service: emergency (E)",
			"associated service: voice over (VO)",
			"main audio service: karaoke"
		};
	public BitstreamMode()
    {
        this(0);
    }
	public BitstreamMode(int idx)
    {
    	super(3);
        assert(idx>=0 && idx<modes.length);
        this.idx = idx;
    }

    public static BitstreamMode fromString(String str)
    {
        // Linear search over the full strings, so callers must pass the exact long name, e.g.
        // "main audio service: karaoke" yields index 8.
        int x = -1;
        for ( int c = 0; c < modes.length; c++ )
            if ( modes[c].equals(str) )
            {
                x = c;
                break;
            }
        if ( x == -1 ) return null;
        return new BitstreamMode(x);
    }
    public String toString()
    {
        if ( idx >= modes.length )
            return "";
        return modes[idx];
    }
    public String getMode()
    {
        return modes[idx];
    }
    @Override
    public BitRep getBitRep() {
        // Clamps to 7, the largest value three bits hold, before setting the value; indices 0 to 7
        // pass through as they are.
        int val = idx;
        if ( val > 7 )
            val = 7;
        BitRep b = new BitRep(3);
        b.set(0, val, 3);
        return b;
    }
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// 31 + idx, so index 8 hashes to 39.
		result = prime * result + idx;
		return result;
	}
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BitstreamMode other = (BitstreamMode) obj;
		if (idx != other.idx)
			return false;
		return true;
	}
}
