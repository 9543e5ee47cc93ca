/*
 * Holds a sequence of bits in a boolean array, with index 0 as the most significant bit, and packs
 * it into bytes. set writes integers big-endian into a bit range, append adds another sequence or
 * zero bits at the end, and toByteArray emits eight bits per byte.
 */
package com.welvevia.jsmpte;

public class BitRep {
    /**
     * Each append swaps in a new, longer array, so an object keeps its identity while its length
     * grows.
     */
    boolean bits[] = new boolean[0];
    public BitRep(int initialSize) {
        bits = new boolean[initialSize];
    }
    public static BitRep fromBoolean(boolean state) {
        BitRep b = new BitRep(1);
        b.set(0, state);
        return b;
    }
    public static BitRep fromInteger(int val, int numBits) {
        BitRep b = new BitRep(numBits);
        b.set(0, val, numBits);
        return b;
    }
    public int size() {
        return bits.length;
    }
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for(int c=0;c<bits.length;c++) {
            if (bits[c]) sb.append("1");
            else sb.append("0");
        }
        return sb.toString();
    }
    public void set(int idx, boolean value) {
        bits[idx] = value;
    }
    /**
     * Writes the low numBits bits of intVal, most significant first, into startIdx to
     * startIdx+numBits-1, and drops any higher bits; for example, set(0, 5, 4) gives 0101.
     */
    public void set(int startIdx, int intVal, int numBits) {
        // Work starting at the end of the number and set bits from there
        int thisIdx = startIdx + numBits;
        while(thisIdx>startIdx) {
            thisIdx--;
            bits[thisIdx] = (intVal&1) > 0;
            intVal = intVal >> 1;
        }
    }
    public void append(BitRep b) {
        boolean nb[] = new boolean[bits.length + b.bits.length];
        System.arraycopy(bits,0,nb,0,bits.length);
        System.arraycopy(b.bits,0,nb,bits.length,b.bits.length);
        bits = nb;
    }
    /**
     * Adds numBits zero bits, which reserves a field that callers later fill with set.
     */
    public void append(int numBits) {
        boolean nb[] = new boolean[bits.length + numBits];
        System.arraycopy(bits,0,nb,0,bits.length);
        bits = nb;
    }
    public byte[] toByteArray() {
        // The bit count is rounded up to whole bytes and the last byte is padded with zeros, so
        // the bits 101 become the single byte 10100000 (0xA0).
        int arrLen = bits.length/8;
        if (bits.length%8 >0) arrLen++;
        byte arr[] = new byte[arrLen];
        int bitIdx=0;
        for(int c=0;c<arrLen;c++) {
            for(int d=0;d<8;d++) {
                // Shift the byte left one bit
                arr[c] = (byte)(arr[c]<<1);
                // Then add in the state of the bit
                if (bitIdx < bits.length) {
                    if (bits[bitIdx])
                        arr[c] |= 1;
                }
                bitIdx++;
            }
        }
        return arr;
    }
}
