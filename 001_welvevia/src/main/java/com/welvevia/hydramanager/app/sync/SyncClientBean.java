/*
 * Holds one row of the sync client list: an id, a desk type, a label, a number string and a source
 * string. One constructor takes every value directly. The other derives them from a
 * ClientMaskEntry and builds the number from the first two parts of the resolved address mask.
 */
package com.welvevia.hydramanager.app.sync;

import com.welvevia.hydramanager.app.deskmanagement.IpMaskResolver;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.DeskTypes;

public class SyncClientBean
{
    short id;
    DeskTypes type;
    String label;
    String number;
    String source;

    public SyncClientBean(ClientMaskEntry clientMaskEntry, String source)
    {
        // The console type indexes DeskTypes.values(), so it must lie within the enum's range;
        // number starts empty and is filled below.
        this(clientMaskEntry.getMaskId(), DeskTypes.values()[clientMaskEntry.getConsoleType()],
             clientMaskEntry.getDescription(), "", source);
        IpMaskResolver ipMaskResolver = new IpMaskResolver();
        String[] ipAddr = ipMaskResolver.fromMask(clientMaskEntry.getAddress());
        // Only elements 0 and 1 of the resolved array are used, joined by a dot, so the array
        // needs at least two entries.
        this.number = ipAddr[0] + "." + ipAddr[1];
    }

    public SyncClientBean(short id, DeskTypes type, String label, String number, String source)
    {
        this.id = id;
        this.type = type;
        this.label = label;
        this.number = number;
        this.source = source;
    }

    public short getId()
    {
        return id;
    }

    public void setId(short id)
    {
        this.id = id;
    }

    public DeskTypes getType()
    {
        return type;
    }

    public void setType(DeskTypes type)
    {
        this.type = type;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

}
