/*
 * Maps six named profiles, from "None" to "Speech", to an index held in IndexedAttribute.
 * fromString, toString and getProfile convert between the two, and equality and hashing use the
 * index only.
 */
package com.welvevia.jsmpte.s2020;

public class CompressionProfile extends IndexedAttribute {
	public static String []profiles = { "None", "Film, Standard", "Film, Light", "Music, Standard", "Music, Light", "Speech" };

	public CompressionProfile()
    {
        this(0);
    }
	public CompressionProfile(int idx)
    {
    	// Valid indices are 0 to 5, one per profile name; "None" at index 0 is what the
    	// no-argument constructor picks.
    	super(8);
        assert(idx>=0 && idx<profiles.length);
        this.idx = idx;
    }

    /**
     * Returns null for any name not in the table, e.g. "film, standard" fails because matching is
     * case-sensitive.
     */
    public static CompressionProfile fromString(String str)
    {
        int x = -1;
        for ( int c = 0; c < profiles.length; c++ )
            if ( profiles[c].equals(str) )
            {
                x = c;
                break;
            }
        if ( x == -1 ) return null;
        return new CompressionProfile(x);
    }
    public String toString()
    {
        if ( idx >= profiles.length )
            return "";
        return profiles[idx];
    }
    public String getProfile()
    {
        return profiles[idx];
    }
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For example, "Speech" at index 5 hashes to 36.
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
		CompressionProfile other = (CompressionProfile) obj;
		if (idx != other.idx)
			return false;
		return true;
	}
}
