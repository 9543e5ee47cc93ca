package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;
import java.nio.charset.StandardCharsets;

public class ProgramText {
    static public byte STX = (byte) 0x02;
    static public byte ETX = (byte) 0x03;
    static public byte NUL = (byte) 0x00;
    
    String str;
    
    /**
     * Starts empty, which encodes as a single NUL byte.
     */
    public ProgramText() {
        str = "";
    }
    
    public ProgramText(String str) {
        this.str = str;
    }
    
    public static ProgramText fromString(String str) {
        return new ProgramText(str);
    }
    
    public static ProgramText fromByteArray(byte [] arr) {
        return null;
    }
    
    public static ProgramText fromBitRep(BitRep rep) {
        return null;
    }
    
    public String toString() {
        return str;
    }
    
    /*
     * Encoded program text layout:
     * 
     * # |Size|Description
     * 1  8  Start of Text (STX) (0x02)
     * 2 8*N Program Name as text
     * 3  8  End of Text (ETX) (0x03)
     * 
     * An empty or missing text is encoded as a single eight bit null (a value of zero).
     */
     
     public byte [] toByteArray() {
        byte [] arr = null;
        
        // Null and empty text both encode as one NUL byte.
        if (str == null || str.length() == 0) {
            arr = new byte[1];
            arr[0] = NUL;
        } else {
            // Two extra bytes wrap the text with STX and ETX, so "AB" becomes four bytes: STX,
            // 'A', 'B', ETX.
            byte [] bytes = str.getBytes(StandardCharsets.UTF_8);
            arr = new byte[bytes.length + 2];
            arr[0] = STX;
            arr[arr.length - 1] = ETX;
            System.arraycopy(bytes, 0, arr, 1, bytes.length);
        }
        
        return arr;
     }
     
     /**
      * Each byte fills the next eight bits in order, so "AB" gives 32 bits and empty text gives 8.
      */
     public BitRep toBitRep() {
         byte [] arr = toByteArray();
         BitRep b = null;
         
         b = new BitRep(8 * arr.length);
         
         for (int c = 0; c < (arr.length); ++c) {
             b.set(c * 8, arr[c], 8);
         }
         
         return b;
     }
}
