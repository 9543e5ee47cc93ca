/*
 * Packs a virtual patchbay id into a long: network byte 1 in bits 24-31, network byte 2 in bits
 * 16-23, type in bits 8-15 and unit id in bits 0-7. Equality and hashing use the whole value;
 * ordering and toString use only the unit id.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

public class VirtualHID implements Comparable<VirtualHID>
{
	private final static short VPB_HID_TYPE = 32;

	private long hid = 0;

	/**
	 * Type and unit id stay zero, so isValid is false until setUnitId runs.
	 */
	public VirtualHID(short networkByte1, short networkByte2)
	{
		long hidWithoutType = (((networkByte1 & 0xFF) << 24) & ~0x00FFFFFF) | (((networkByte2 & 0xFF) << 16));
		this.hid = (hidWithoutType & 0xFFFF0000L);
	}
	
	/**
	 * Keeps the value only if its type byte is 32, e.g. 0x0A0B2005 gives unit 5; anything else
	 * becomes 0.
	 */
	public VirtualHID(long fullHID)
	{
		if (((fullHID & 0x0000FF00) >> 8) == VPB_HID_TYPE)
		{
			this.hid = fullHID;
		}
		else
		{
			this.hid = 0;
		}
	}

	public void setUnitId(short unitID)
	{
		assert unitID >= 0 && unitID <= 255;
		// Also sets the type byte to 0x20, which is VPB_HID_TYPE, replacing whatever type was
		// there.
		hid = ((hid & ~0x0000FFFFL) | 0x00002000 | (unitID & 0xFF));
	}

	public short getUnitId()
	{
		return (short) (hid & 0xFF);
	}

	public short getType()
	{
		return (short) ((hid >> 8) & 0xFF);
	}

	public short getNetworkByte1()
	{
		return (short) ((hid >> 24) & 0xFF);
	}

	public short getNetworkByte2()
	{
		return (short) ((hid >> 16) & 0xFF);
	}

	@Override
	public String toString()
	{
		return Long.toString(hid & 0xFF);
	}

	public long getHID()
	{
		return hid;
	}

	public boolean isValid()
	{
		return getUnitId() > 0 &&
		       getType() == VPB_HID_TYPE &&
		       getNetworkByte1() > 0 &&
		       getNetworkByte2() > 0;
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof VirtualHID && ((VirtualHID) obj).getHID() == getHID());
	}

	@Override
	public int hashCode()
	{
		return (int) getHID();
	}

	@Override
	public int compareTo(VirtualHID other)
	{
		// Orders by unit id, highest first.
		return other.getUnitId() - getUnitId();
	}
}
