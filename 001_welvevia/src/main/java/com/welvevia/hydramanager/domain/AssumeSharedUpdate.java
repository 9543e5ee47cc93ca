/*
 * Immutable carrier for one assume-shared update: four int values are set once in the constructor
 * and read back through getters, with no checks or logic of its own.
 */
package com.welvevia.hydramanager.domain;

/**
 * Holds the data for an assume shared update.
 * 
 */
public class AssumeSharedUpdate
{
	private int assumeShared;
	private int hid;
	private int portId;
	private int style;
	
	public AssumeSharedUpdate(int assumeShared, int hid, int portId, int style)
	{
		this.assumeShared = assumeShared;
		this.hid = hid;
		this.portId = portId;
		this.style = style;
	}

	
	public int getAssumeShared()
	{
		return assumeShared;
	}

	
	public int getHid()
	{
		return hid;
	}

	
	public int getPortId()
	{
		return portId;
	}

	
	public int getStyle()
	{
		return style;
	}
	

}
