/*
 * Records the source and destination names of a patch error, with the stored flag from Entry; the
 * names cannot change.
 */
package com.welvevia.hydramanager.domain;

public class ErrorPatchEntry extends Entry
{
	private final String sourceName;
	private final String destName;
	
	public ErrorPatchEntry(boolean b, String srcName, String dstName)
	{
		super(b);
		this.sourceName = srcName;
		this.destName = dstName;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public String getDestName()
	{
		return destName;
	}
	
}
