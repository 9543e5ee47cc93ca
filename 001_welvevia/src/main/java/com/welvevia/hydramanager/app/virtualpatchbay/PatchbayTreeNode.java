/*
 * Holds one virtual patchbay node (node id, desk name, patchbay name and its port list) and splits
 * those ports by style. The port list is stored and returned as given, so later changes to it by
 * the caller show through every getter. Input methods pick ports whose resource entry style id
 * equals IOStyle.VPI's ordinal, and output methods pick IOStyle.VPO's. Each call rescans the whole
 * list.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.PortInfo;

import java.util.ArrayList;
import java.util.List;

public class PatchbayTreeNode
{
	private final int nodeId;
	private final String deskName;
	private final String patchbayName;
	private final List<PortInfo> patchbays;

	public PatchbayTreeNode(int nodeId, String deskName, String patchbaysName, List<PortInfo> patchbays)
	{
	   this.nodeId = nodeId;
	   this.deskName = deskName;
	   this.patchbayName = patchbaysName;
	   this.patchbays = patchbays;
	}

	public int getNodeId()
	{
		return nodeId;
	}

	public String getDeskName()
	{
	   return deskName;
	}

	public String getPatchbayName()
	{
	   return patchbayName;
	}

	public List<PortInfo> getPatchbays()
	{
	   return patchbays;
	}

	public List<HydraResourcePortsEntry> getInputs()
	{
		List<HydraResourcePortsEntry> ports = new ArrayList<HydraResourcePortsEntry>();

		for(PortInfo port : getPatchbays())
		{
			if (port.getHydraResourcePortsEntry().getStyleId() == IOStyle.VPI.ordinal())
			{
				ports.add(port.getHydraResourcePortsEntry());
			}
		}

		return ports;
	}

	public List<HydraResourcePortsEntry> getOutputs()
	{
		List<HydraResourcePortsEntry> ports = new ArrayList<HydraResourcePortsEntry>();

		for(PortInfo port : getPatchbays())
		{
			if (port.getHydraResourcePortsEntry().getStyleId() == IOStyle.VPO.ordinal())
			{
				ports.add(port.getHydraResourcePortsEntry());
			}
		}

		return ports;
	}

	/**
	 * E.g. ports styled VPI, VPO, VPI give 2 here and 1 from getNoOfOutputs; ports of any other
	 * style count toward neither.
	 */
	public int getNoOfInputs()
	{
		int noOfInputs = 0;

		for(PortInfo port : getPatchbays())
		{
			if (port.getHydraResourcePortsEntry().getStyleId() == IOStyle.VPI.ordinal())
			{
				noOfInputs = noOfInputs + 1;
			}
		}

		return noOfInputs;
	}

	public int getNoOfOutputs()
	{
		int noOfOutputs = 0;

		for(PortInfo port : getPatchbays())
		{
			if (port.getHydraResourcePortsEntry().getStyleId() == IOStyle.VPO.ordinal())
			{
				noOfOutputs = noOfOutputs + 1;
			}
		}

		return noOfOutputs;
	}
}
