/*
 * Holds one patch between a source and a destination port index, with its salvo name, active and
 * patched flags stored as ints, and a timestamp id.
 */
package com.welvevia.hydramanager.domain;

public class PortPatchEntry extends Entry
{
    // source/destination port indexes
	private int srcIndex;
	private int destIndex;
	
	// The salvoName
	private String salvoName;
	
	// 0 / 1
	private int isActive;
	
	// 0 / 1
	private int isPatched;
	
	// timestamp id
	private int timeStampId;
	
	/**
	 * Fields are set through the setters, so any check added to a setter also covers construction.
	 */
	public PortPatchEntry(int srcIndex, int destIndex, String salvoName, int isActive, int isPatched, int timeStampId)
	{
		super(false);
		setSrcIndex(srcIndex);
		setDestIndex(destIndex);
		setSalvoName(salvoName);
		setIsActive(isActive);
		setIsPatched(isPatched);
		setTimeStampId(timeStampId);
	}
	
	@Override
	public String toString()
	{
		return "PortPatchEntry srcIndex " + srcIndex + " destIndex " + destIndex + " salvoName " + salvoName + " isActive " + isActive + " isPatched " +  isPatched + " timeStampId " + timeStampId;
	}

	public int getSrcIndex()
	{
		return srcIndex;
	}

	public void setSrcIndex(int srcIndex)
	{
		this.srcIndex = srcIndex;
	}

	public int getDestIndex()
	{
		return destIndex;
	}

	public void setDestIndex(int destIndex)
	{
		this.destIndex = destIndex;
	}

	public String getSalvoName()
	{
		return salvoName;
	}

	public void setSalvoName(String salvoName)
	{
		this.salvoName = salvoName;
	}

	public boolean isActive()
	{
		// Only the value 1 counts as true; 0, 2 or -1 all read as false.
		return getIsActive() == 1 ? true : false;		
	}

	public int getIsActive()
	{
		return isActive;
	}

	public void setIsActive(int isActive)
	{
		this.isActive = isActive;
	}

	public boolean isPatched()
	{
		// Same rule as isActive: only 1 means patched.
		return getIsPatched() == 1 ? true : false;		
	}
		
	public int getIsPatched()
	{
		return isPatched;
	}
	
	public void setIsPatched(int isPatched)
	{
		this.isPatched = isPatched;
	}

	public int getTimeStampId()
	{
		return timeStampId;
	}

	public void setTimeStampId(int timeStampId)
	{
		this.timeStampId = timeStampId;
	}
}
