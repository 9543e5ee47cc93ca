/*
 * Six-bit attribute that describes a program layout through three parallel tables indexed by the
 * same idx: a sequence label, the number of programs and the total channel count. fromString finds
 * a label's position, and the getters read each table at that position.
 */
package com.welvevia.jsmpte.s2020;

public class ProgramConfiguration extends IndexedAttribute {
    /**
     * Each count equals the number of "+"-separated terms in the matching label, e.g. 3 for "5.1 +
     * 1 + 1" at position 1.
     */
    public static int [] programCounts = { 2, 3, 2, 3,
        4, 5, 4, 5,
        6, 7, 8, 1,
        2, 3, 3, 4,
        5, 6, 1, 2,
        3, 4, 1, 1 };

    /**
     * Each count is the sum of the label's terms, with 5.1 counted as 6 and 7.1 as 8; e.g. "4 + 2"
     * at position 12 gives 6.
     */
    public static int [] channelCounts = { 8, 8, 8, 8,
        8, 8, 8, 8,
        8, 8, 8, 6,
        6, 6, 6, 6,
        6, 6, 4, 4,
        4, 4, 8, 8 };

    /**
     * All three tables have 24 entries, and an edit at one position needs the same position
     * changed in the other two tables.
     */
    public static String [] programSequences = {"5.1 + 2",
        "5.1 + 1 + 1", "4 + 4",
        "4 + 2 + 2",
        "4 + 2 + 1 + 1",
        "4 + 1 + 1 + 1 + 1",
        "2 + 2 + 2 + 2",
        "2 + 2 + 2 + 1 + 1",
        "2 + 2 + 1 + 1 + 1 + 1",
        "2 + 1 + 1 + 1 + 1 + 1 + 1",
        "1 + 1 + 1 + 1 + 1 + 1 + 1 + 1",
        "5.1",
        "4 + 2",
        "4 + 1 + 1",
        "2 + 2 + 2",
        "2 + 2 + 1 + 1",
        "2 + 1 + 1 + 1 + 1",
        "1 + 1 + 1 + 1 + 1 + 1",
        "4",
        "2 + 2",
        "2 + 1 + 1",
        "1 + 1 + 1 + 1",
        "7.1",
    "7.1 Screen" };

    
    public ProgramConfiguration() {
        this(0);
    }
    
    public ProgramConfiguration(int idx) {
        // Six bits allow codes 0 to 63, but only positions 0 to 23 have entries.
        super(6);
        assert (idx >= 0 && idx < programSequences.length);
        
        this.idx = idx;
    }
    
    public static ProgramConfiguration fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < programSequences.length; ++c) {
            // The text must match exactly, spaces around "+" included; if nothing matches, the
            // method returns null.
            if (programSequences[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new ProgramConfiguration(x);
    }
    
    @Override
    public String toString() {
        // Codes 24 and up read as "reserved" here.
        if (idx >= programSequences.length) {
            return "reserved";
        }
        return programSequences[idx];
    }
    
    public int getProgramCount() {
        return programCounts[idx];
    }
    
    public int getChannelCount() {
        return channelCounts[idx];
    }
    
    public String getProgramSequence() {
        return programSequences[idx];
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + idx;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProgramConfiguration other = (ProgramConfiguration) obj;
        if (idx != other.idx)
            return false;
        return true;
    }
}
