/*
 * Index into four downmix labels, with 2 passed to IndexedAttribute, converted to and from text by
 * exact label match. fromString returns null for unmatched text, including a difference in letter
 * case only. toString yields an empty string for an index past the table, whereas getMode would
 * throw, and equals and hashCode compare only the index.
 */
package com.welvevia.jsmpte.s2020;

public class DownMixMode extends IndexedAttribute
{
    public static String[] modes = { "Not Indicated", 
        "Lt/Rt downmix preferred",
        "Lo/Ro downmix preferred",
        "Reserved" };

    public DownMixMode()
    {
        this(0);
    }
    
    public DownMixMode(int idx)
    {
        super(2);
        // The assert runs only with assertions enabled; the no-argument constructor gives index 0,
        // "Not Indicated".
        assert idx >= 0 && idx < modes.length;
        this.idx = idx;
    }
    
    public static DownMixMode fromString(String text)
    {
        int x = -1;
        for(int c=0; c < modes.length; ++c)
        {
            if (modes[c].equals(text))
            {
                x = c;
                break;
            }
        }
        
        if (x == -1) return null;
        return new DownMixMode(x);
    }
    
    public String toString()
    {
        if (idx >= modes.length) return "";
        return modes[idx];
    }

    public String getMode()
    {
        return modes[idx];
    }

    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + idx;
        return result;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DownMixMode other = (DownMixMode) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
