/*
 * Extends TreeTableDao with removal and relabelling of nodes chosen by an int bit mask.
 */
package com.welvevia.hydramanager.dao;

public interface VirtualPatchbayDAO extends TreeTableDao{

    void removeNodeByBitMask(int bitMask);

    void updateNodeLabelByBitMask(int bitMask, String newLabel);

    void updateVPBTreeForRouterEntry();
}
