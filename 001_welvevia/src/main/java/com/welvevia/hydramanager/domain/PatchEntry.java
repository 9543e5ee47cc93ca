/*
 * One patch: a source port, the destination ports it feeds, status values, labels and icon lists,
 * tied to a HydraResourcePortsEntry. PatchUpdateListener receives lists of these for source and
 * destination updates. Identity rests on srcPort alone, so a set or map of entries holds at most
 * one per source port, whatever its destinations.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.comms.adv.DestPortInfo;

import java.util.ArrayList;
import java.util.List;

public class PatchEntry extends Entry
{

    private HydraResourcePortsEntry hydraResourcePortsEntry;

    int srcPort;

    List<DestPortInfo> dstPorts;

    PatchStatus status;

    /**
     * The three label strings start as "" rather than null, so the getters give "" until a setter
     * stores something else.
     */
    String sourceLabel = "";

    String srcConnectedSource = "";

    String dstConnectedSource = "";

    /**
     * Both icon lists start empty; the setters replace them with the list passed in, keeping that
     * reference.
     */
    private List<Integer> sourceIconInfoList = new ArrayList<>();

    private List<Integer> destIconInfoList = new ArrayList<>();

    private PatchResponseStatus patchResponseStatus;

    public PatchEntry ()
    {
        super(false);
        dstPorts = new ArrayList<DestPortInfo>();
    }

    /**
     * Copies dstPorts into a new ArrayList, but the DestPortInfo objects and the
     * HydraResourcePortsEntry stay shared with the original; the icon lists are not copied, so the
     * copy starts with empty ones. Throws if entry.getDstPorts() is null.
     */
    public PatchEntry (PatchEntry entry)
    {
        super(false);
        this.hydraResourcePortsEntry = entry.getHydraResourcePortsEntry();
        this.srcPort = entry.getSrcPort();
        this.dstPorts = new ArrayList<DestPortInfo>(entry.getDstPorts());
        status = entry.getStatus();
        sourceLabel = entry.getSourceLabel();
        srcConnectedSource = entry.getSrcConnectedSource();
        dstConnectedSource = entry.getDstConnectedSource();
        this.patchResponseStatus = entry.getPatchResponseStatus();
    }

    public int getSrcPort ()
    {
        return srcPort;
    }

    // The hash code and equality depend on the source port only
    public void setSrcPort (int srcPort)
    {
        // Changing srcPort while the entry sits in a hash-based set or map leaves it stored under
        // the old hash, so remove it first and add it back after.
        this.srcPort = srcPort;
    }

    /**
     * Returns the live list, so changes made by the caller alter this entry.
     */
    public List<DestPortInfo> getDstPorts ()
    {
        return dstPorts;
    }

    public void setDstPorts (List<DestPortInfo> dstPorts)
    {
        this.dstPorts = dstPorts;
    }

    public PatchStatus getStatus ()
    {
        return status;
    }

    public void setStatus (PatchStatus status)
    {
        this.status = status;
    }

    public HydraResourcePortsEntry getHydraResourcePortsEntry ()
    {
        return hydraResourcePortsEntry;
    }

    public void setHydraResourcePortsEntry (
            HydraResourcePortsEntry hydraResourcePortsEntry)
    {
        this.hydraResourcePortsEntry = hydraResourcePortsEntry;
    }

    public String getSourceLabel ()
    {
        return sourceLabel;
    }

    public void setSourceLabel (String sourceLabel)
    {
        this.sourceLabel = sourceLabel;
    }

    public String getSrcConnectedSource ()
    {
        return srcConnectedSource;
    }

    public void setSrcConnectedSource (String srcConnectedSource)
    {
        this.srcConnectedSource = srcConnectedSource;
    }

    public String getDstConnectedSource ()
    {
        return dstConnectedSource;
    }

    public void setDstConnectedSource (String dstConnectedSource)
    {
        this.dstConnectedSource = dstConnectedSource;
    }

    public List<Integer> getSourceIconInfoList ()
    {
        return sourceIconInfoList;
    }

    public void setSourceIconInfoList (List<Integer> sourceIconInfoList)
    {
        this.sourceIconInfoList = sourceIconInfoList;
    }

    public List<Integer> getDestIconInfoList ()
    {
        return destIconInfoList;
    }

    public void setDestIconIfoList (List<Integer> destIconInfoList)
    {
        this.destIconInfoList = destIconInfoList;
    }

    public PatchResponseStatus getPatchResponseStatus ()
    {
        return patchResponseStatus;
    }

    public void setPatchResponseStatus (
            PatchResponseStatus patchResponseStatus)
    {
        this.patchResponseStatus = patchResponseStatus;
    }

    /**
     * For example srcPort 5 gives 31 * 1 + 5 = 36; toString prints this value as the hashKey.
     */
    @Override
    public int hashCode ()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + srcPort;
        return result;
    }

    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact class, so a subclass with the same srcPort is not equal.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        PatchEntry other = (PatchEntry) obj;
        if (srcPort != other.srcPort)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString ()
    {
        // A missing HydraResourcePortsEntry prints a fixed message instead of throwing, and null
        // destinations are skipped below.
        String hydraResName = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() + ", Disabled --> " + hydraResourcePortsEntry.isDisabled() : "hydraResourcePortsEntry was null";
        String returnString = "hashKey -->" +hashCode() +  "  sourcePort " + srcPort + " source label " + sourceLabel + " , srcconnection Source  --> " + srcConnectedSource + ", dstConnectedSource --> " + dstConnectedSource+ " hydraResourcePortsEntry name "+ hydraResName;

        if (dstPorts != null)
        {
            for (DestPortInfo destPortInfo : dstPorts)
            {
                if (destPortInfo != null)
                {
                    returnString += " destPortInfo " + destPortInfo;
                }
            }
        }

        return returnString;
    }


}
