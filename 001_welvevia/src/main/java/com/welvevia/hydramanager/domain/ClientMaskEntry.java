/*
 * Describes one client mask: id, description, console type ordinal, mask and address, marked as
 * stored only when built from values. The isRouter-style checks map consoleType onto DeskTypes by
 * ordinal. Equality covers all five fields but not the stored flag.
 */
package com.welvevia.hydramanager.domain;

/**
 * POJO class encapsulating client mask related information
 * 
 *  
 */
public class ClientMaskEntry extends Entry
{
	short maskId;
	String description;
	int consoleType;
	long mask;
	long address;
	
	/**
	 * A blank entry starts unstored, with an empty description and zero numbers.
	 */
	public ClientMaskEntry()
	{
		super(false);
		description = "";
	}
	
	public ClientMaskEntry(short maskId, String description, int consoleType, long mask, long address)
	{
		// Built from known values, so the entry is marked stored before the setters fill it in.
		super(true);
		setMaskId(maskId);
		setDescription(description);
		setConsoleType(consoleType);
		setMask(mask);
		setAddress(address);
	}
	
	public String toString()
	{
		return new StringBuffer()
		.append("ClientMask ID:")
		.append(maskId)
		.append(" (")
		.append(description)
		.append(")")
		.toString();
	}
   
	public short getMaskId()
	{
		return maskId;
	}
	
	public void setMaskId(short maskId)
	{
		this.maskId = maskId;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public long getMask()
	{
		return mask;
	}
	
	public void setMask(long mask)
	{
		this.mask = mask;
	}
	
	public long getAddress()
	{
		return address;
	}
	
	public void setAddress(long address)
	{
		this.address = address;
	}

	public int getConsoleType()
	{
		return consoleType;
	}

	public void setConsoleType(int consoleType)
	{
		this.consoleType = consoleType;
	}
	
	public boolean isRouter()
	{
		// consoleType indexes DeskTypes.values() directly, so consoleType 3 means ROUTER, and a
		// value outside 0 to 10 throws ArrayIndexOutOfBoundsException instead of falling back as
		// getDeskTypeByOrdinal does.
		return DeskTypes.values()[getConsoleType()] == DeskTypes.ROUTER;
	}
	
	public boolean isSharedPatchBay()
	{
		return DeskTypes.values()[getConsoleType()] == DeskTypes.SHARED_PATCHBAYS;
	}
	
	public boolean isSplitRouter()
	{
		return DeskTypes.values()[getConsoleType()] == DeskTypes.SPLIT_ROUTER;
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Longs are folded to int by XOR of their high and low halves, matching the field-by-field
		// comparison in equals.
		result = prime * result + (int) (address ^ (address >>> 32));
		result = prime * result + consoleType;
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + (int) (mask ^ (mask >>> 32));
		result = prime * result + maskId;
		return result;
	}

	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ClientMaskEntry other = (ClientMaskEntry) obj;
		if (address != other.address)
			return false;
		if (consoleType != other.consoleType)
			return false;
		if (description == null)
		{
			if (other.description != null)
				return false;
		}
		else if (!description.equals(other.description))
			return false;
		if (mask != other.mask)
			return false;
		if (maskId != other.maskId)
			return false;
		return true;
	}

   
}
