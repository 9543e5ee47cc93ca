/*
 * Base class holding a single stored flag, set at construction and changeable later.
 */
package com.welvevia.hydramanager.domain;

public class Entry
{
	private boolean stored;
	
	protected Entry(boolean b)
	{
		stored = b;
	}

	public boolean isStored()
	{
		return stored;
	}

	public void setStored(boolean b) 
	{
		this.stored = b;
	}
}
