/*
 * Read-only record of one port: an id, the owning resource hid, a port id, a default name and a
 * type id, all fixed at construction. The fields are package-private and final, so same-package
 * code can read them directly as well as through the getters.
 */
package com.welvevia.hydramanager.domain;

public class HydraResourcePortsCacheEntry extends Entry
{
    final int id;

    final int hid;

    final short portId;

    final String defaultName;

    final short typeId;

    public HydraResourcePortsCacheEntry (int id, int hid, short portId,
            String defaultName, short typeId)
    {
        super(true);
        this.id = id;
        this.hid = hid;
        this.portId = portId;
        this.defaultName = defaultName;
        this.typeId = typeId;
    }

    public int getId ()
    {
        return id;
    }

    public int getHid ()
    {
        return hid;
    }

    public short getPortId ()
    {
        return portId;
    }

    public String getDefaultName ()
    {
        return defaultName;
    }

    public short getTypeId ()
    {
        return typeId;
    }

}
