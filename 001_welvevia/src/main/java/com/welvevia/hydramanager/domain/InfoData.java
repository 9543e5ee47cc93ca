/*
 * Pairs a port entry with its PortInfoData; lists of these reach
 * PatchUpdateListener.portInfoUpdated.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.comms.adv.PortInfoData;

import java.util.List;

/**
 * Holder for a port entry and the info data to display for it.
 */
public class InfoData
{

    private HydraResourcePortsEntry hydraResourcePortsEntry;

    private PortInfoData portInfoData;

    public InfoData (HydraResourcePortsEntry hydraResourcePortsEntry,
            PortInfoData portInfoData)
    {
        this.hydraResourcePortsEntry = hydraResourcePortsEntry;
        this.portInfoData = portInfoData;
    }

    /**
     * Both getters call into the wrapped objects, so neither constructor argument may be null if
     * its getter is used.
     */
    public int getHydraResourcePortsEntryId ()
    {
        return hydraResourcePortsEntry.getId();
    }

    public List<String> getPortInfoDataIconStringList ()
    {
        return portInfoData.getIconStringList();
    }




}
