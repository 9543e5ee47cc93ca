/*
 * Converts between the names "Profile" and "Value" and an index held in IndexedAttribute. Two
 * instances are equal exactly when both are CompressionMode with the same index.
 */
package com.welvevia.jsmpte.s2020;

public class CompressionMode extends IndexedAttribute {
	public static String []modes = { "Profile", "Value" };

	public CompressionMode()
    {
        this(0);
    }
	public CompressionMode(int idx)
    {
    	super(1);
        // Valid indices are 0 and 1 only; the check is skipped when assertions are disabled.
        assert(idx>=0 && idx<modes.length);
        this.idx = idx;
    }

    public static CompressionMode fromString(String str)
    {
        int x = -1;
        for ( int c = 0; c < modes.length; c++ )
            if ( modes[c].equals(str) )
            {
                x = c;
                break;
            }
        // No match, including a null or differently cased name, yields null rather than a default
        // instance.
        if ( x == -1 ) return null;
        return new CompressionMode(x);
    }
    public String toString()
    {
        if ( idx >= modes.length )
            return "";
        return modes[idx];
    }
    public String getMode()
    {
        // No range check, unlike toString: an out-of-range index stored with assertions off throws
        // ArrayIndexOutOfBoundsException here.
        return modes[idx];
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
		CompressionMode other = (CompressionMode) obj;
		if (idx != other.idx)
			return false;
		return true;
	}
}
