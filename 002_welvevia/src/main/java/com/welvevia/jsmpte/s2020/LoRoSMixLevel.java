/*
 * Three-bit attribute whose five labels sit at stored codes 3 to 7. The constructor shifts a table
 * position up by 3 and the readers shift it back down. fromString maps an exact label to a
 * position, and equals and hashCode compare the shifted code.
 */
package com.welvevia.jsmpte.s2020;

public class LoRoSMixLevel extends IndexedAttribute {
    public static String[] levels = { "0.841 (–1.5 dB)",
                                "0.707 (–3.0 dB)",
                                "0.595 (–4.5 dB)",
                                "0.500 (–6.0 dB)",
                                "0.000 (–inf dB)" };
    
    public LoRoSMixLevel() {
        this(0);
    }
    
    public LoRoSMixLevel(int idx) {
        super(3);
        // The shift leaves codes 0 to 2 with no label; position 0, "0.841 (–1.5 dB)", is stored as
        // 3.
        assert (idx >= 0 && idx < levels.length);
        
        // indicces 0 to 2 reserved.
        this.idx = idx + 3;
    }
    
    public static LoRoSMixLevel fromString(String str) {
        int x = -1;
        
        for (int c = 0; c < levels.length; ++c) {
            // The match is exact, en dash included; a missing or null string returns null.
            if (levels[c].equals(str)) {
                x = c;
                break;
            }
        }
        
        if (x == -1) {
            return null;
        }
        
        return new LoRoSMixLevel(x);
    }
    
    @Override
    public String toString() {
        if (idx - 3 >= levels.length) {
            return "";
        }
        return levels[idx - 3];
    }
    
    /**
     * Code 5 reads back position 2, "0.595 (–4.5 dB)".
     */
    public String getLevel() {
        return levels[idx - 3];
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the shifted code, giving 31 + 3 = 34 for the default.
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
        LoRoSMixLevel other = (LoRoSMixLevel) obj;
        if (idx != other.idx)
            return false;
        return true;
    }

}
