/*
 * Bundles a group number with a list of port patches. Equality and hash use only the group number,
 * so two beans for group 2 with different patch lists count as the same in sets and maps.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.app.patching.PortPatchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates group numbers and portPatches.
 */
public class GroupedPortPatchBean
{
    public static final int NO_GROUP = 0;

    private List<PortPatchBean> portPatchEntrys = new ArrayList<PortPatchBean>();

    private int groupNumber;

    public GroupedPortPatchBean(int groupNumber, List<PortPatchBean> portPatchList)
    {
        setGroupNumber(groupNumber);
        // Replaces the initial empty list with the caller's list reference; passing null makes
        // toString throw when it iterates.
        setPortPatchEntrys(portPatchList);
    }

    public List<PortPatchBean> getPortPatchEntrys()
    {
        return portPatchEntrys;
    }

    public void setPortPatchEntrys(List<PortPatchBean> portPatchEntrys)
    {
        this.portPatchEntrys = portPatchEntrys;
    }

    public int getGroupNumber()
    {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber)
    {
        this.groupNumber = groupNumber;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof GroupedPortPatchBean))
        {
            return false;
        }
        return (((GroupedPortPatchBean) obj).getGroupNumber() == getGroupNumber());
    }

    @Override
    public int hashCode()
    {
        return groupNumber;
    }

    @Override
    public String toString()
    {
        // For group 2 with beans A and B this gives "Group 2 portPatchEntrys: A portPatchEntrys: B
        // portPatchEntrys: ".
        String tostring = "Group " + groupNumber + " portPatchEntrys: ";
        for (PortPatchBean bean : portPatchEntrys)
        {
            tostring += bean + " portPatchEntrys: ";
        }

        return tostring;

    }

}
