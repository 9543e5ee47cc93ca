/*
 * Converts between int values and BitSets, with bit 0 as the least significant bit: the getBitSet
 * overloads share one filling loop, and convertBitSet packs a BitSet or a list of Boolean flags
 * back into an int.
 */
package com.welvevia.utils;

import java.util.BitSet;
import java.util.List;
import java.util.ListIterator;

public class BitSetFactory {

	private BitSetFactory() {

	}

	public static BitSet getBitSet(int intValue) {
		BitSet bits = new BitSet(Integer.SIZE);
		populateBitSet(intValue, bits);
		return bits;
	}

	public static BitSet getBitSet(short shortValue) {
		BitSet bits = new BitSet(Short.SIZE);
		populateBitSet(shortValue, bits);
		return bits;
	}

	public static BitSet getBitSet(byte byteValue) {
		BitSet bits = new BitSet(Byte.SIZE);
		populateBitSet(byteValue, bits);
		return bits;
	}

	/**
	 * Shifts the value right unsigned and sets each position that held a 1, stopping once the
	 * value reaches zero; for example, 5 sets bits 0 and 2.
	 */
	private static void populateBitSet(int value, BitSet bits) {
		int pos = 0;

		while (value != 0 && pos < bits.size()) {
			if ((value & 1) == 1) {
				bits.set(pos);
			}
			pos++;
			value = value >>> 1;
		}
	}

	public static int convertBitSet(List values) {
		BitSet bits = new BitSet();
		ListIterator iter = values.listIterator();

		int pos = 0;
		while (iter.hasNext()) {
			// Each element must be a non-null Boolean, and element i becomes bit i; for example,
			// [true, false, true] sets bits 0 and 2, giving 5.
			Boolean value = (Boolean)iter.next();
			if (value.equals(Boolean.TRUE)) {
				bits.set(pos);
			}
			pos++;
		}

		return convertBitSet(bits);
	}

	public static int convertBitSet(BitSet bits) {
		int value = 0;

		for (int pos = 0; pos < bits.size(); pos++) {
			if (bits.get(pos)) {
				int bitValue = 1;
				bitValue = bitValue << pos;
				value = value | bitValue;
			}
		}

		return value;
	}
}
