/*
 * Immutable pair of a node id and a description, built from ud_ request parameters and handed to
 * the delegate in one batch.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

public class VPBDescription
{
	private final int miNodeID;
	private final String msDescription;
	
	public VPBDescription(int piNodeID, String psDescription)
	{
		miNodeID = piNodeID;
		msDescription = psDescription;
	}
	
	public int getNodeId()
	{
		return miNodeID;
	}
	
	public String getDescription()
	{
		return	msDescription;
	}
}
