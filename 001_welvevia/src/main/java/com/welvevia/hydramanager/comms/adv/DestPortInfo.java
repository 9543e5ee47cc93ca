/*
 * Mutable holder for one destination port: its id, label, patch response status, resource ports
 * entry and a remove flag, all filled through setters. Identity rests on the port id alone, so
 * hash-based collections treat two instances with the same id as one entry whatever their other
 * fields hold.
 */
package com.welvevia.hydramanager.comms.adv;

import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.PatchResponseStatus;

public class DestPortInfo
{
    private int portId;
    private String label;
    private PatchResponseStatus patchResponseStatus;
    private HydraResourcePortsEntry hydraResourcePortsEntry;
    private boolean remove;

    public int getPortId()
    {
        return portId;
    }

    public void setPortId(int portId)
    {
        this.portId = portId;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public HydraResourcePortsEntry getHydraResourcePortsEntry()
    {
        return hydraResourcePortsEntry;
    }

    public void setHydraResourcePortsEntry(HydraResourcePortsEntry hydraResourcePortsEntry)
    {
        this.hydraResourcePortsEntry = hydraResourcePortsEntry;
    }

    public PatchResponseStatus getPatchResponseStatus()
    {
        return patchResponseStatus;
    }

    public void setPatchResponseStatus(PatchResponseStatus patchResponseStatus)
    {
        this.patchResponseStatus = patchResponseStatus;
    }

    public boolean getRemove()
    {
        return remove;
    }

    public void setRemove(boolean remove)
    {
        this.remove = remove;
    }

    @Override
    public String toString()
    {
        // The disabled flag is appended only when a resource ports entry is set, so a bare
        // instance prints without it.
        String msg = "portID " + portId + " label " + label + " patchResponseStatus " + patchResponseStatus;

        if (hydraResourcePortsEntry != null)
        {
            msg += " Disabled --> " + hydraResourcePortsEntry.isDisabled();
        }
        return msg;
    }

    @Override
    public int hashCode()
    {
        // Hashes the port id only, matching equals; for portId 5 the result is 31 * 1 + 5 = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + portId;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a DestPortInfo even
        // with the same id.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DestPortInfo other = (DestPortInfo) obj;
        if (portId != other.portId)
        {
            return false;
        }
        return true;
    }
}
