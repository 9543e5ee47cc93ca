package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.dao.jdbc.IdCallback;
import com.welvevia.hydramanager.dao.jdbc.UnrecognizedIdentifierType;

/**
 * One row of hydra_resource_ports_table, with the audio input settings and SW-P-08 mapping read
 * alongside it. typeId is an IOType ordinal, styleId an IOStyle ordinal and slotId a
 * ModularIOBOXEnum ordinal, or -1 for no slot. Entries sort by hid, style and port, the order the
 * table is read in.
 */
public class HydraResourcePortsEntry extends Entry implements IdCallback, Comparable<HydraResourcePortsEntry>
{
    private int id;
    private int hid;
    private short portId;
    private String defaultName;
    private String userName;
    private String defaultDescription;
    private String userDescription;
    private short typeId;
    private short styleId;
    private short slotId;
    private short assoc;
    private int assocHid;
    private short assocStyle;
    private short assocPort;

    private boolean disabled;
    private HydraPortsAudioInputEntry hydraPortsAudioInputEntry;
    private Swp08MapEntry swp08MapEntry;
    /**
     * The box type of a hydra module (e.g. "DiGiCo"), which replaces the IOType legend as type.
     */
    private String hydraModuleBoxType;

    /**
     * New port, not stored yet.
     */
    public HydraResourcePortsEntry()
    {
        super(false);
    }

    /**
     * A stored row; the arguments follow the column order of the table.
     */
    public HydraResourcePortsEntry(int id, int hid, short portId, String defaultName, String userName,
            String defaultDescription, String userDescription, short typeId, short styleId, short slotId,
            short assoc, int assocHid, short assocStyle, short assocPort)
    {
        super(true);
        this.id = id;
        this.hid = hid;
        this.portId = portId;
        this.defaultName = defaultName;
        this.userName = userName;
        this.defaultDescription = defaultDescription;
        this.userDescription = userDescription;
        this.typeId = typeId;
        this.styleId = styleId;
        this.slotId = slotId;
        this.assoc = assoc;
        this.assocHid = assocHid;
        this.assocStyle = assocStyle;
        this.assocPort = assocPort;
    }

    /**
     * The user name, or the default name when the user name is empty; "" when neither is set.
     */
    public String getName()
    {
        return preferUser(userName, defaultName);
    }

    /**
     * The user description, or the default one when the user description is empty.
     */
    public String getDescription()
    {
        return preferUser(userDescription, defaultDescription);
    }

    private static String preferUser(String user, String dflt)
    {
        if (user != null && user.length() > 0)
        {
            return user;
        }
        return dflt != null ? dflt : "";
    }

    /**
     * Inputs and virtual patchbay inputs.
     */
    public boolean isInput()
    {
        return styleId == IOStyle.INPUT.ordinal() || styleId == IOStyle.VPI.ordinal();
    }

    /**
     * Outputs and virtual patchbay outputs. For SW-P-08
     * outputs use the destination map and VPO ports the source map.
     */
    public boolean isOutput()
    {
        return styleId == IOStyle.OUTPUT.ordinal() || styleId == IOStyle.VPO.ordinal();
    }

    /**
     * The type legend shown for the port: "Patch Point" for virtual patchbay ports, "GPI" for GPI
     * and GPO ports, the module's box type for hydra modules, else the IOType legend.
     */
    public String getTypeString()
    {
        if (styleId == IOStyle.VPI.ordinal() || styleId == IOStyle.VPO.ordinal())
        {
            return "Patch Point";
        }
        if (styleId == IOStyle.GPI.ordinal() || styleId == IOStyle.GPO.ordinal())
        {
            return "GPI";
        }
        if (hydraModuleBoxType != null)
        {
            return hydraModuleBoxType;
        }
        return IOType.values()[typeId].getLegend();
    }

    /**
     * The style class of the type, e.g. "MADIInput"; the same table PortInfo uses.
     */
    public String getTypeClass()
    {
        return new PortInfo(null, null, this).getTypeClass();
    }

    /**
     * The slot letter of a modular box port, "" for a port with no slot.
     */
    public String getSlotLabel()
    {
        return slotId < 0 ? "" : ModularIOBOXEnum.values()[slotId].getName();
    }

    public void setHydraModuleBoxType(String hydraModuleBoxType)
    {
        this.hydraModuleBoxType = hydraModuleBoxType;
    }

    /**
     * Takes the box type of the hydra module whose type the resource's org name contains, ignoring
     * case, e.g. "EVERTZ" for "Evertz router 1". An org name naming none leaves the type as it is.
     */
    public void setPortTypeByHydraResOrgName(String orgName)
    {
        for (BoxTypes boxType : BoxTypes.values())
        {
            if (boxType.getInputType() == IOType.HYDRAMODULE.ordinal()
                    && orgName.toUpperCase().contains(boxType.getType().toUpperCase()))
            {
                setHydraModuleBoxType(boxType.getType());
                return;
            }
        }
    }

    /**
     * Key callback: only an Integer is accepted, as in TreeTableEntry.
     */
    @Override
    public void setId(Object keyValue)
    {
        if (keyValue == null)
        {
            throw new IllegalArgumentException("Value for ID cannot be null");
        }
        if (keyValue instanceof Integer)
        {
            this.id = (Integer) keyValue;
        }
        else
        {
            throw new UnrecognizedIdentifierType("Unsupported type of returned id");
        }
    }

    @Override
    public int compareTo(HydraResourcePortsEntry o)
    {
        if (hid != o.hid)
        {
            return hid < o.hid ? -1 : 1;
        }
        if (styleId != o.styleId)
        {
            return styleId - o.styleId;
        }
        return portId - o.portId;
    }

    @Override
    public String toString()
    {
        return "id " + id + " hid " + hid + " portId " + portId + " styleId " + styleId + " typeId " + typeId
                + " slotId " + slotId + " name " + getName();
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getHid()
    {
        return hid;
    }

    public void setHid(int hid)
    {
        this.hid = hid;
    }

    public short getPortId()
    {
        return portId;
    }

    public void setPortId(short portId)
    {
        this.portId = portId;
    }

    public String getDefaultName()
    {
        return defaultName;
    }

    public void setDefaultName(String defaultName)
    {
        this.defaultName = defaultName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getDefaultDescription()
    {
        return defaultDescription;
    }

    public void setDefaultDescription(String defaultDescription)
    {
        this.defaultDescription = defaultDescription;
    }

    public String getUserDescription()
    {
        return userDescription;
    }

    public void setUserDescription(String userDescription)
    {
        this.userDescription = userDescription;
    }

    public short getTypeId()
    {
        return typeId;
    }

    public void setTypeId(short typeId)
    {
        this.typeId = typeId;
    }

    public short getStyleId()
    {
        return styleId;
    }

    public void setStyleId(short styleId)
    {
        this.styleId = styleId;
    }

    public short getSlotId()
    {
        return slotId;
    }

    public void setSlotId(short slotId)
    {
        this.slotId = slotId;
    }

    public short getAssoc()
    {
        return assoc;
    }

    public void setAssoc(short assoc)
    {
        this.assoc = assoc;
    }

    public int getAssocHid()
    {
        return assocHid;
    }

    public void setAssocHid(int assocHid)
    {
        this.assocHid = assocHid;
    }

    public short getAssocStyle()
    {
        return assocStyle;
    }

    public void setAssocStyle(short assocStyle)
    {
        this.assocStyle = assocStyle;
    }

    public short getAssocPort()
    {
        return assocPort;
    }

    public void setAssocPort(short assocPort)
    {
        this.assocPort = assocPort;
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    public HydraPortsAudioInputEntry getHydraPortsAudioInputEntry()
    {
        return hydraPortsAudioInputEntry;
    }

    public void setHydraPortsAudioInputEntry(HydraPortsAudioInputEntry hydraPortsAudioInputEntry)
    {
        this.hydraPortsAudioInputEntry = hydraPortsAudioInputEntry;
    }

    public Swp08MapEntry getSwp08MapEntry()
    {
        return swp08MapEntry;
    }

    public void setSwp08MapEntry(Swp08MapEntry swp08MapEntry)
    {
        this.swp08MapEntry = swp08MapEntry;
    }
}
