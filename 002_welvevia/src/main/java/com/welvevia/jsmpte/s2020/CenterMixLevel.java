/*
 * Holds one of three mix-level labels as an index in IndexedAttribute and converts between label,
 * index and a 2-wide BitRep. Unlike the 3-wide attributes, getBitRep writes the index without
 * clamping.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

public class CenterMixLevel extends IndexedAttribute {
	public static String []modes = { "0.707 (-3.0 dB)", "0.595 (-4.5 dB)", "0.500 (-6.0 dB)" };

	public CenterMixLevel()
    {
        this(0);
    }
	public CenterMixLevel(int idx)
    {
    	super(2);
        assert(idx>=0 && idx<modes.length);
        this.idx = idx;
    }

    public static CenterMixLevel fromString(String str)
    {
        // Labels must match exactly, including the dB text, e.g. "0.595 (-4.5 dB)" gives index 1;
        // anything else returns null.
        int x = -1;
        for ( int c = 0; c < modes.length; c++ )
            if ( modes[c].equals(str) )
            {
                x = c;
                break;
            }
        if ( x == -1 ) return null;
        return new CenterMixLevel(x);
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
        // Two bits cover values 0 to 3; the labels use 0 to 2, e.g. "0.500 (-6.0 dB)" is written
        // as 2.
        BitRep b = new BitRep(2);
        b.set(0, idx, 2);
        return b;
    }
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Equal levels give equal hashes (31 + idx), because equals compares only idx within the
		// same class.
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
		CenterMixLevel other = (CenterMixLevel) obj;
		if (idx != other.idx)
			return false;
		return true;
	}
}
