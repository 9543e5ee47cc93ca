package com.welvevia.hydramanager.domain;

/**
 * Bundles a tree entry, its port entry and the HydraResourceEntry it belongs to, so callers can
 * carry all three as one value. The fields are package-visible and each has a plain getter and
 * setter. The constructor simply stores the three references it is given, and nothing checks them
 * for null or for agreement with each other.
 */
public class TreeTableEntryPortDescriptionAndResource {

    TreeTableEntry treeTableEntry;
    HydraResourcePortsEntry hydraResourcePortsEntry;
    HydraResourceEntry hydraResourceEntry;

    public TreeTableEntryPortDescriptionAndResource(
            TreeTableEntry treeTableEntry,
            HydraResourcePortsEntry hydraResourcePortsEntry,
            HydraResourceEntry hydraResourceEntry) {
        super();
        this.treeTableEntry = treeTableEntry;
        this.hydraResourcePortsEntry = hydraResourcePortsEntry;
        this.hydraResourceEntry = hydraResourceEntry;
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

    public HydraResourceEntry getHydraResourceEntry() {
        return hydraResourceEntry;
    }

    public void setHydraResourceEntry(HydraResourceEntry hydraResourceEntry) {
        this.hydraResourceEntry = hydraResourceEntry;
    }

}
