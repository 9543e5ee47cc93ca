/*
 * Maps between a two-name table ("Standard", "HDCD") and an index kept in the IndexedAttribute
 * base. fromString turns a name into an instance, and toString and getMode turn the index back
 * into a name. Equality and hashing depend on the index alone.
 */
package com.welvevia.jsmpte.s2020;

public class AdConvMode extends IndexedAttribute {
	public static String []modes = { "Standard", "HDCD" };

	public AdConvMode()
    {
        this(0);
    }
	public AdConvMode(int idx)
    {
    	super(1);
        // The range check runs only with assertions enabled; with them off, an out-of-range index
        // is stored as given.
        assert(idx>=0 && idx<modes.length);
        this.idx = idx;
    }

    public static AdConvMode fromString(String str)
    {
        // -1 marks "no match"; the comparison is exact and case-sensitive, so an unknown or null
        // name makes the method return null.
        int x = -1;
        for ( int c = 0; c < modes.length; c++ )
            if ( modes[c].equals(str) )
            {
                x = c;
                break;
            }
        if ( x == -1 ) return null;
        return new AdConvMode(x);
    }
    
    public String toString()
    {
        // Guards only the upper end: an index past the table gives an empty string here, while
        // getMode would throw.
        if ( idx >= modes.length )
            return "";
        return modes[idx];
    }
    public String getMode()
    {
        return modes[idx];
    }
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Always 31 + idx, e.g. index 1 gives 32, consistent with equals, which compares only idx
		// and requires the exact same class.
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
		AdConvMode other = (AdConvMode) obj;
		if (idx != other.idx)
			return false;
		return true;
	}
}
