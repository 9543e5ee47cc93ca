package com.welvevia.hydramanager.domain;

/**
 * Value object to represent a HID timestamp
 * 
 */
public class HidTimeStamp
{
	/**
	 * Immutable pair; both values are plain ints with no unit or range checks.
	 */
	private final int hid;
	private final int timeStamp;

	/**
	 * @param hid the hid
	 * @param timeStamp the timestamp
	 */
	public HidTimeStamp(final int hid, final int timeStamp)
	{
		this.hid = hid;
		this.timeStamp = timeStamp;
	}

	public int getHid()
	{
		return hid;
	}

	public int getTimeStamp()
	{
		return timeStamp;
	}
}
