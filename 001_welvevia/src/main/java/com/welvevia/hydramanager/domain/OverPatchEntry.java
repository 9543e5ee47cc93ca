/*
 * Mutable pair of a PatchEntry and one destination id; unlike PatchEntry it does not extend Entry
 * and keeps Object's equals and hashCode, so two instances match only if they are the same object.
 */
package com.welvevia.hydramanager.domain;

public class OverPatchEntry
{

    private PatchEntry patchEntry;


    private int destId;

    public OverPatchEntry (PatchEntry patchEntry, int destId)
    {
        this.patchEntry = patchEntry;
        this.destId = destId;
    }

    public PatchEntry getPatchEntry ()
    {
        return patchEntry;
    }

    public void setPatchEntry (PatchEntry patchEntry)
    {
        this.patchEntry = patchEntry;
    }

    public int getDestId ()
    {
        return destId;
    }

    public void setDestId (int destId)
    {
        this.destId = destId;
    }

    @Override
    public String toString ()
    {
        return patchEntry+ " dest id "+ destId;
    }




}
