/*
 * Represents a level from 0 dB down to -31 dB in 1 dB steps as an index held in IndexedAttribute.
 * It converts between the label and the index, so the index equals the negated decibel value.
 */
package com.welvevia.jsmpte.s2020;

public class DialogNormal extends IndexedAttribute {
	public static String []levels = { "0dB", "-1dB", "-2dB", "-3dB", "-4dB", "-5dB", "-6dB", "-7dB",
				"-8dB", "-9dB", "-10dB", "-11dB", "-12dB", "-13dB", "-14dB", "-15dB", "-16dB", "-17dB", "-18dB",
				"-19dB", "-20dB", "-21dB", "-22dB", "-23dB", "-24dB", "-25dB", "-26dB", "-27dB", "-28dB",
				"-29dB", "-30dB", "-31dB" };
	public DialogNormal()
    {
        this(0);
    }
	public DialogNormal(int idx)
    {
    	// Thirty-two levels fill indices 0 to 31, exactly the values that five bits can hold.
    	super(5);
        assert(idx>=0 && idx<levels.length);
        this.idx = idx;
    }

    /**
     * Labels have no space before "dB", so "-12dB" gives index 12 while "-12 dB" returns null.
     */
    public static DialogNormal fromString(String str)
    {
        int x = -1;
        for ( int c = 0; c < levels.length; c++ )
            if ( levels[c].equals(str) )
            {
                x = c;
                break;
            }
        if ( x == -1 ) return null;
        return new DialogNormal(x);
    }
    public String toString()
    {
        // An index past 31, possible only with assertions off, prints as an empty string instead
        // of throwing.
        if ( idx >= levels.length )
            return "";
        return levels[idx];
    }
    public String getLevel()
    {
        return levels[idx];
    }
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For example, "-20dB" at index 20 hashes to 51.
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
		DialogNormal other = (DialogNormal) obj;
		if (idx != other.idx)
			return false;
		return true;
	}
}
