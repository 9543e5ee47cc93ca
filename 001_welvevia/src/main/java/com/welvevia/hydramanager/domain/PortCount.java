/*
 * Holds a port count for one combination of resource hid, slot, type id and style id; values are
 * set only by the constructor, whose type and style arguments are stored in typeId and styleId.
 */
package com.welvevia.hydramanager.domain;

public class PortCount
{
    int hid;

    int slot;

    int typeId;

    int styleId;

    int count;

    public PortCount (int hid, int slot, int type, int style, int count)
    {
        this.hid = hid;
        this.slot = slot;
        this.typeId = type;
        this.styleId = style;
        this.count = count;
    }

    public int getHid ()
    {
        return hid;
    }

    public int getSlot ()
    {
        return slot;
    }

    public int getStyleId ()
    {
        return styleId;
    }

    public int getCount ()
    {
        return count;
    }

    public int getTypeId ()
    {
        return typeId;
    }
}
