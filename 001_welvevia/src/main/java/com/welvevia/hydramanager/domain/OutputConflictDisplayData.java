/*
 * Carries one output conflict: three names and an owner label for display, plus the source,
 * destination and value of the patch involved. All fields are set once in the constructor and only
 * read back through getters.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.comms.adv.RemotePortID;

public class OutputConflictDisplayData
{
    private String existingSourceName;
    private String newSourceName;
    private String destinationName;
    private String destinationOwner;

    /**
     * Nothing here ties these patch values to the name fields above; whoever builds the object
     * must keep them describing the same patch.
     */
    private RemotePortID patchSource;
    private RemotePortID patchDestination;
    private int patchVal;

    /**
     * Stores each argument as given, with no null checks, so getters may return null.
     */
    public OutputConflictDisplayData (String existingSourceName,
            String newSourceName, String destinationName,
            String destinationOwner, RemotePortID patchSource,
            RemotePortID patchDestination, int patchVal)
    {
        this.existingSourceName = existingSourceName;
        this.newSourceName = newSourceName;
        this.destinationName = destinationName;
        this.destinationOwner = destinationOwner;
        this.patchSource = patchSource;
        this.patchDestination = patchDestination;
        this.patchVal = patchVal;

    }

    public String getExistingSourceName ()
    {
        return existingSourceName;
    }

    public String getNewSourceName ()
    {
        return newSourceName;
    }

    public String getDestinationName ()
    {
        return destinationName;
    }

    public String getDestinationOwner ()
    {
        return destinationOwner;
    }

    public RemotePortID getPatchSource ()
    {
        return patchSource;
    }

    public RemotePortID getPatchDestination ()
    {
        return patchDestination;
    }

    public int getPatchVal ()
    {
        return patchVal;
    }

    @Override
    public String toString ()
    {
        // Prints all seven fields, using RemotePortID's own toString for the two ports.
        return "OutputConflictDisplayData [existingSourceName="
                + existingSourceName + ", newSourceName=" + newSourceName
                + ", destinationName=" + destinationName
                + ", destinationOwner=" + destinationOwner + ", patchSource="
                + patchSource + ", patchDestination=" + patchDestination
                + ", patchVal=" + patchVal + "]";
    }



}
