/*
 * Holds one of eight mode names, such as "2/0" or "3/2", as an index in IndexedAttribute. It
 * converts between that name, the index and a 3-wide BitRep. fromString and the constructors
 * produce instances, and toString and getMode read the name back. isSurround classifies by index,
 * and getBitRep supplies the encoded value.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

public class AudioCodingMode extends IndexedAttribute {
	public static String []modes = { "1+1", "1/0", "2/0", "3/0", "2/1", "3/1", "2/2", "3/2" };

	public AudioCodingMode()
    {
        this(0);
    }
	public AudioCodingMode(int idx)
    {
    	super(3);
        // Checked only under assertions; with them off, an index of 8 or more is kept, later
        // clamped by getBitRep and rejected by getMode with an exception.
        assert(idx>=0 && idx<modes.length);
        this.idx = idx;
    }

    public static AudioCodingMode fromString(String str)
    {
        int x = -1;
        for ( int c = 0; c < modes.length; c++ )
            if ( modes[c].equals(str) )
            {
                x = c;
                break;
            }
        if ( x == -1 ) return null;
        return new AudioCodingMode(x);
    }
    public String toString()
    {
        if ( idx >= modes.length )
            return "";
        return modes[idx];
    }
    public boolean isSurround()
    {
        // True for indices 4 to 7, i.e. "2/1", "3/1", "2/2" and "3/2"; "1+1" through "3/0" give
        // false.
        return idx>3;
    }
    public String getMode()
    {
        return modes[idx];
    }
    @Override
    public BitRep getBitRep() {
        // Indices above 7 are written as 7, the largest value three bits hold; a valid index
        // passes through unchanged, e.g. "3/2" at index 7 is set as 7.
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
		AudioCodingMode other = (AudioCodingMode) obj;
		if (idx != other.idx)
			return false;
		return true;
	}	
}
