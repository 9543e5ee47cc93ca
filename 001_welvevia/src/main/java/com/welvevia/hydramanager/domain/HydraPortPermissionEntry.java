/*
 * Holds the per-studio permissions for one port as a ClientBitMap of denials, and every permission
 * read or write inverts the denial bit. Because ClientBitMap also inverts its input, bit n of the
 * constructor's data is studio n's permission, and getDenials returns its complement.
 */
package com.welvevia.hydramanager.domain;

/**
 * A matched set of permission bitmasks.
 * 
 * See also ClientBitMap object
 * 
 *
 */
public class HydraPortPermissionEntry extends Entry
{
	
	int portId;
	ClientBitMap denials;
	
	public HydraPortPermissionEntry()
	{
		super(false);
		portId = 0;
		denials = new ClientBitMap();
	}
	
	public HydraPortPermissionEntry(int id, long data)
	{
		super(true);
		portId = id;
		denials = new ClientBitMap(data);
	}

	public int getPortId()
	{
		return portId;
	}

	public void setPortId(int portId)
	{
		this.portId = portId;
	}
	
	public boolean getIdxPermission(int idx)
	{
		return !denials.isIdxSet(idx);
	}
	
	public boolean getMaskPermission(long mask)
	{
		return !denials.isMaskSet(mask);
	}
	
	public void setIdx(int idx, boolean permission)
	{
		denials.setIndex(idx, !permission);
	}
	
	public void setMask(long mask, boolean permission)
	{
		denials.setMask(mask, !permission);
	}
	
	public long getDenials()
	{
		return denials.getData();
	}

}
