package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.PortCount;
import com.welvevia.hydramanager.domain.UpdateLabelInfo;

import java.util.Collection;
import java.util.List;

public interface HydraResourcePortsTableDao {
    Collection<HydraResourcePortsEntry> getByHid(int hid);
    HydraResourcePortsEntry getPort(int keyId);
    void removeByHid(int hid);
    /**
     * Port and style are short here, while getByHidPortStyle takes them as int.
     */
    void remove(int hid, short port, short style);
    void removeById(int id);
    int[] updateLabelByHidInputOutputPortStyles(List<UpdateLabelInfo> portLabels);
    void put(HydraResourcePortsEntry entry);
    /**
     * The name and description setters take the port's hid, port and style as well as the text to
     * store.
     */
    void setPortUserName(int hid, int port, int style, String userName);
    void setPortUserDescription(int hid, int port, int style, String userDesc);
    HydraResourcePortsEntry getPortFromId(int id);
    Collection<HydraResourcePortsEntry> findPorts(String findString);
    HydraResourcePortsEntry getByHidPortStyle(int hid, int portId, int style);

    Collection<PortCount> getPortCounts(int hid);
    /**
     * The three change calls take the old hid first, then the new one.
     */
    int[] changeVirtualPatchBayHID(int oldhid, int newHid);

    /**
     * This takes a list of HydraResourcePortsEntry obs containing Hydra or VPB ids, portstyle, port number, and name & description of-
     * -port to set to the default name
     * @param hydraResourcePortsEntry list of HydraResourcePortsEntry obs containing Hydra or VPB ids, portstyle, port number, and name & description of port to set to the default name
     */
    void setPortDefaultNameAndDescription(HydraResourcePortsEntry... hydraResourcePortsEntry);

    int[] changeVirtualPatchBaySource_MappingHID(int oldHid, int newHid);

    int[] changeVirtualPatchBayDestination_MappingHID(int oldHid, int newHid);

    int[] updateBatchPorts(List<HydraResourcePortsEntry> sqlEntriesPorts);

    void reload();
}
