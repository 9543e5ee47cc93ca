/*
 * Holds a tree entry next to the HydraResourcePortsEntry for the same port, so both can be passed
 * around as one value. Either reference can be swapped with its setter. toString joins the two
 * objects' own toString output, with "TreeTableEntry" and "port" as labels.
 */
package com.welvevia.hydramanager.domain;

/**
 * Object to associate port descriptions with treetable entries
 * 
 *
 */
public class TreeTableEntryPortDescription {

    TreeTableEntry treeTableEntry;
    HydraResourcePortsEntry hydraResourcePortsEntry;

    public TreeTableEntryPortDescription(TreeTableEntry treeTableEntry,
            HydraResourcePortsEntry hydraResourcePortsEntry) {
        super();
        this.treeTableEntry = treeTableEntry;
        this.hydraResourcePortsEntry = hydraResourcePortsEntry;
    }

    public TreeTableEntry getTreeTableEntry() {
        return treeTableEntry;
    }

    public void setTreeTableEntry(TreeTableEntry treeTableEntry) {
        this.treeTableEntry = treeTableEntry;
    }

    public HydraResourcePortsEntry getHydraResourcePortsEntry() {
        return hydraResourcePortsEntry;
    }

    public void setHydraResourcePortsEntry(
            HydraResourcePortsEntry hydraResourcePortsEntry) {
        this.hydraResourcePortsEntry = hydraResourcePortsEntry;
    }

    public String toString() {
        return "TreeTableEntry " + this.treeTableEntry + " port " + this.hydraResourcePortsEntry;
    }

}
