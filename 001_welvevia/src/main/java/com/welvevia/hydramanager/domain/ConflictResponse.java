/*
 * Returns patch conflict display rows together with a flag saying whether patch responses exist;
 * both are set once in the constructor. The list is kept as the reference passed in, so later
 * changes by the caller show through the getter and toString.
 */
package com.welvevia.hydramanager.domain;

import java.util.List;

/**
 * Contains the patch conflicts and a flag telling whether there are patch responses.
 */
public class ConflictResponse
{
	private List<OutputConflictDisplayData> outputConflictDisplayDataList;
	private boolean hasPatchResponses;
	
	public ConflictResponse(List<OutputConflictDisplayData> list, boolean hasPatchResponses)
	{
		this.outputConflictDisplayDataList = list;
		this.hasPatchResponses = hasPatchResponses;
	}

	public List<OutputConflictDisplayData> getOutputConflictDisplayDataList()
	{
		return outputConflictDisplayDataList;
	}

	public boolean isHasPatchResponses()
	{
		return hasPatchResponses;
	}
	
	@Override
	public String toString()
	{
		return "ConflictResponse [outputConflictDisplayDataList=" + outputConflictDisplayDataList + ", hasPatchResponses=" + hasPatchResponses + "]";
	}


	

}
