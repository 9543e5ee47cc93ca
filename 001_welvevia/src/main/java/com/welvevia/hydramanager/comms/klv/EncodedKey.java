/*
 * Packs a KeyTypes ordinal and a key value into one long, with the type from bit 27 upward and the
 * value in the low 27 bits. Keys are compared and hashed on that long alone.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.KeyTypes;

public class EncodedKey {
		long encVal;

		public EncodedKey(long encVal) {
			this.encVal = encVal;
		}
		
		public EncodedKey(KeyTypes t, int value)
		{
			this(t, (long)value);
		}

		public EncodedKey(KeyTypes t, long value) 
		{
			// For ordinal 2 and value 5 this gives 0x10000005.
			encVal = (((t.ordinal() << 27)) | value);
		}
		
		@Override
		public String toString() {
			return "Key: " + getType() + "/" + getKeyValue();
		}

		public KeyTypes getType() {
			// Masking and then shifting by 24 and 3 leaves the bits from 27 upward, so 0x10000005
			// yields 2; an ordinal of zero or one past the enum gives INVALID_TYPE.
			long kt4 = (encVal & ~0x4ffffffL) >> 24;
			byte kt = (byte)(int)(kt4 >> 3);
			if (kt > 0 && kt < KeyTypes.values().length) {
				return KeyTypes.values()[kt];
			}
			return KeyTypes.INVALID_TYPE;
		}

		public long getEncodedValue() {
			return encVal;
		}

		public long getKeyValue() {
			return encVal & 0x7ffffffL;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (int) (encVal ^ (encVal >>> 32));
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
			EncodedKey other = (EncodedKey) obj;
			if (encVal != other.encVal)
				return false;
			return true;
		}		
	}
