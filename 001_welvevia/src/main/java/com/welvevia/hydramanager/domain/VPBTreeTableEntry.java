package com.welvevia.hydramanager.domain;

/**
 * A tree entry for VPB resources that adds a client mask id. Each constructor calls the matching
 * TreeTableEntry constructor and then overwrites the PORTS resource type that the parent sets.
 * Only the full constructor sets the mask, so the two short constructors leave it at -1.
 */
public class VPBTreeTableEntry extends TreeTableEntry {

    private int clientMaskId = -1;

    public VPBTreeTableEntry(int nodeID, int parentID, long access_rights,
            boolean showAlerts, String name, int portId,
            int groupID, int groupSortOrder, int clientMaskId) {
        super(nodeID, parentID, access_rights, showAlerts, name, portId, groupID, groupSortOrder);
        this.clientMaskId = clientMaskId;
        this.setResourceType(TREE_RESOURCE_TYPE.VPB);

    }

    public VPBTreeTableEntry(int parentId, int portId) {
        super(parentId, portId);
        this.setResourceType(TREE_RESOURCE_TYPE.VPB);
    }

    public VPBTreeTableEntry(int parentID, String name) {
        super(parentID, name);
        this.setResourceType(TREE_RESOURCE_TYPE.VPB);
    }

    public int getClientMaskId() {
        return clientMaskId;
    }

    public void setclientMaskId(int clientMaskId) {
        this.clientMaskId = clientMaskId;
    }

}
