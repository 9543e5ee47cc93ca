/*
 * Maps twenty rate labels, "32 kbps" through "640 kbps" plus "not specified", to an index. The
 * index is kept in its own field rather than in an IndexedAttribute base. It follows the same
 * fromString, toString and equals pattern as the attribute classes.
 */
package com.welvevia.jsmpte.s2020;

public class DataRate {
	public static String []rates = { "32 kbps", "40 kbps", "48 kbps", "56 kbps", "64 kbps", "80 kbps", "96 kbps",
		"112 kbps", "128 kbps", "160 kbps", "192 kbps", "224 kbps", "256 kbps", "320 kbps", "384 kbps", "448 kbps",
		"512 kbps", "576 kbps", "640 kbps", "not specified" };
	/**
	 * Package-private index into rates; 0 is "32 kbps" and 19 is "not specified".
	 */
	int idx;
	public DataRate()
    {
        this(0);
    }
	public DataRate(int idx)
    {
        assert(idx>=0 && idx<rates.length);
        this.idx = idx;
    }

    /**
     * Exact match only, so "128kbps" without the space returns null, while "128 kbps" gives index
     * 8.
     */
    public static DataRate fromString(String str)
    {
        int x = -1;
        for ( int c = 0; c < rates.length; c++ )
            if ( rates[c].equals(str) )
            {
                x = c;
                break;
            }
        if ( x == -1 ) return null;
        return new DataRate(x);
    }
    public String toString()
    {
        if ( idx >= rates.length )
            return "";
        return rates[idx];
    }
    /**
     * No bounds guard here, unlike toString, which returns "" for an index past the table.
     */
    public String getRate()
    {
        return rates[idx];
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
		DataRate other = (DataRate) obj;
		if (idx != other.idx)
			return false;
		return true;
	}
}
