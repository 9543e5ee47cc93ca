/*
 * Holds one metadata row as a mutable bean. The four-argument constructor fills every field and
 * passes true to Entry. The empty constructor passes false and leaves the fields at 0 and null for
 * the setters to fill.
 */
package com.welvevia.hydramanager.domain;

/**
 * One row of meta_data_table: id, description, the complete data (meta_data) and the essential
 * data (meta_data_2).
 */
public class MetadataEntry extends Entry
{
    private int id;
    private String description;
    /**
     * Both byte arrays are stored and returned by reference, not copied, so a caller that changes
     * an array after a set or get also changes this entry.
     */
    private byte[] completeData;
    private byte[] essentialData;

    /**
     * New entry, not stored yet.
     */
    public MetadataEntry()
    {
        super(false);
    }

    public MetadataEntry(int id, String description, byte[] completeData, byte[] essentialData)
    {
        super(true);
        this.id = id;
        this.description = description;
        this.completeData = completeData;
        this.essentialData = essentialData;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public byte[] getCompleteData()
    {
        return completeData;
    }

    public void setCompleteData(byte[] completeData)
    {
        this.completeData = completeData;
    }

    public byte[] getEssentialData()
    {
        return essentialData;
    }

    public void setEssentialData(byte[] essentialData)
    {
        this.essentialData = essentialData;
    }
}
