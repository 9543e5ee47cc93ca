/*
 * Read-only row pairing a source and a destination with their types, type names and labels.
 * Equality and hashing use only sourceID and destID, while sorting uses only destLabel; two
 * entries with the same label compare as 0 even when their ids differ, so a sorted set keeps just
 * one of them.
 */
package com.welvevia.hydramanager.domain;

public class PatchingListEntry extends Entry implements Comparable<PatchingListEntry>
{
    private final int sourceID;

    private final int destID;

    private final String sourceType;

    private final String sourceTypeName;

    private final String destType;

    private final String dstTypeName;

    private final String sourceLabel;

    private final String destLabel;

    final int hc;

    public PatchingListEntry (int sourceID, String sourceType, String sourceTypeName,
            String sourceLabel, int destID, String destType, String dstTypeName, String destLabel)
    {
        super(false);
        this.sourceID = sourceID;
        this.sourceType = sourceType;
        this.sourceTypeName = sourceTypeName;
        this.sourceLabel = sourceLabel;
        this.destID = destID;
        this.destType = destType;
        this.dstTypeName = dstTypeName;
        this.destLabel = destLabel;

        // Fields are final, so the hash is computed once here; e.g. destID 7 and sourceID 2 give
        // 31 * (31 + 7) + 2 = 1180.
        final int prime = 31;
        int result = 1;
        result = prime * result + destID;
        result = prime * result + sourceID;

        hc = result;

    }

    public String getSourceTypeName ()
    {
        return sourceTypeName;
    }

    public String getDstTypeName ()
    {
        return dstTypeName;
    }

    @Override
    public int hashCode ()
    {
        return hc;
    }

    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        PatchingListEntry other = (PatchingListEntry) obj;
        if (destID != other.destID)
        {
            return false;
        }
        if (sourceID != other.sourceID)
        {
            return false;
        }
        return true;
    }

    public int getSourceID ()
    {
        return sourceID;
    }

    public int getDestID ()
    {
        return destID;
    }

    public String getSourceType ()
    {
        return sourceType;
    }

    public String getDestType ()
    {
        return destType;
    }

    public String getSourceLabel ()
    {
        return sourceLabel;
    }

    public String getDestLabel ()
    {
        return destLabel;
    }

    @Override
    public int compareTo (PatchingListEntry o)
    {
        return numComp(getDestLabel(), o.getDestLabel());
    }

    // Compares labels part by part, numeric parts by value
    private int numComp (String s1, String s2)
    {
        // Null labels sort before any non-null label.
        if (s1 == null && s2 == null)
        {
            return 0;
        }
        if (s1 == null)
        {
            return -1;
        }
        if (s2 == null)
        {
            return 1;
        }

        // Splits on any non-word character, so "Out 10" becomes ["Out", "10"]; trailing separators
        // leave no empty part, but a leading one gives an empty first part.
        String[] l1 = s1.split("\\W");
        String[] l2 = s2.split("\\W");

        if (l1.length == 1 && l2.length == 1)
        {
            return nc(l1[0], l2[0]);
        }

        // Parts are compared in order and the first difference wins; if one list runs out with all
        // earlier parts equal, the shorter label sorts first, e.g. "Out" before "Out 1".
        for (int c = 0; c < Math.max(l1.length, l2.length); c++)
        {
            if (c > l1.length - 1)
            {
                return -1;
            }
            if (c > l2.length - 1)
            {
                return 1;
            }
            int ret = nc(l1[c], l2[c]);
            if (ret != 0)
            {
                return ret;
            }
        }
        return 0;
    }

    /**
     * Numeric parts compare by value, so "9" sorts before "10"; if either part fails to parse,
     * including numbers too big for an int, both are compared as upper-cased text, so "10" sorts
     * before "A". Parts hold only word characters, never a sign, so the subtraction cannot
     * overflow.
     */
    private int nc (String s1, String s2)
    {
        try
        {
            return Integer.parseInt(s1) - Integer.parseInt(s2);
        }
        catch (Throwable t)
        {
            return s1.toUpperCase().compareTo(s2.toUpperCase());
        }
    }
}
