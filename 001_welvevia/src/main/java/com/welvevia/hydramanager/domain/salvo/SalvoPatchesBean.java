package com.welvevia.hydramanager.domain.salvo;

/**
 * One source to destination pair of a salvo patch list. Equal when both ids are equal, so a set of
 * patches holds each pair once.
 */
public class SalvoPatchesBean
{
    private final int sourceID;
    private final int destinationID;

    public SalvoPatchesBean(int sourceID, int destinationID)
    {
        this.sourceID = sourceID;
        this.destinationID = destinationID;
    }

    public int getSourceID()
    {
        return sourceID;
    }

    public int getDestinationID()
    {
        return destinationID;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + sourceID;
        result = prime * result + destinationID;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        SalvoPatchesBean other = (SalvoPatchesBean) obj;
        return sourceID == other.sourceID && destinationID == other.destinationID;
    }

    @Override
    public String toString()
    {
        return "source " + sourceID + " destination " + destinationID;
    }
}
