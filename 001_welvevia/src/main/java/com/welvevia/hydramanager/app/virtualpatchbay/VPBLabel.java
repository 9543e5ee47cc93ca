/*
 * Immutable pair of a node id and a user label, built from ul_ request parameters and passed to
 * the delegate together.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

public class VPBLabel
{
	private final int nodeId;
	private final String label;

	public VPBLabel(int nodeId, String label)
	{
		this.nodeId = nodeId;
		this.label = label;
	}

	public int getNodeId()
	{
		return nodeId;
	}

	public String getLabel()
	{
		return label;
	}
}
