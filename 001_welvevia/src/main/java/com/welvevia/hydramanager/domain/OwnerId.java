package com.welvevia.hydramanager.domain;

/**
 * This holds the owner id used in the patching messages.
 * Shared patchbays have an owner id of 0.
 *
 */
public class OwnerId
{
    // The owner id of shared patchbays
    private static int SHARED_PATCHBAYS_OWNER_ID = 0;

    private static int MIN_DESK_OWNER_ID = 1;

    /**
     * 32767 * 2 + 1 = 65535, the largest unsigned 16-bit value.
     */
    private static int MAX_DESK_OWNER_ID = 65535; // (Short.MAX_VALUE * 2) + 1

    private int id;

    private DeskTypes deskType;

    private long ownerId;

    private String description;

    public OwnerId (int id, int deskType, long ownerId, String description)
    {
        this.id = id;
        this.deskType = DeskTypes.getDeskTypeByOrdinal(deskType);
        this.ownerId = ownerId;
        this.description = description;
    }

    public int getId ()
    {
        return id;
    }

    public DeskTypes getDeskType ()
    {
        return deskType;
    }

    public long getOwnerId ()
    {
        return ownerId;
    }

    public String getDescription ()
    {
        return description;
    }

    /**
     * True only for 1 to 65535 inclusive; the shared id 0, negatives and values above 65535 return
     * false.
     */
    public boolean isDeskOwner ()
    {
        return ownerId >= MIN_DESK_OWNER_ID && ownerId <= MAX_DESK_OWNER_ID;
    }

}
