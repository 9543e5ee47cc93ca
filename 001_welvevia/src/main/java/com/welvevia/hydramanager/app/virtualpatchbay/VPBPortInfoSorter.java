/*
 * Orders PortInfo by the style id of its resource entry, then by port id, both ascending.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

import com.welvevia.hydramanager.domain.PortInfo;

import java.util.Comparator;

public class VPBPortInfoSorter implements Comparator<PortInfo>
{
	@Override
	public int compare(PortInfo o1, PortInfo o2)
	{
		int sort1 = Integer.valueOf(o1.getHydraResourcePortsEntry().getStyleId()).compareTo(Integer.valueOf(o2.getHydraResourcePortsEntry().getStyleId()));

		// Ties on style fall back to port id, e.g. ports 5 and 3 of one style sort 3 first.
		if (sort1 == 0)
		{
			sort1 = Integer.valueOf(o1.getHydraResourcePortsEntry().getPortId()).compareTo(Integer.valueOf(o2.getHydraResourcePortsEntry().getPortId()));
		}

		return sort1;
	}
}
