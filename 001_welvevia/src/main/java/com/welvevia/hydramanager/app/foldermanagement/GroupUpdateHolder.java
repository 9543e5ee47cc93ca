/*
 * Carries one node's group change: the node id, the target group id and its sort position within
 * that group. The two-argument constructor sets the position to -1. The controller uses that form
 * with group 0 for removals, and the three-argument form with the list index for additions.
 */
package com.welvevia.hydramanager.app.foldermanagement;

public class GroupUpdateHolder {


    private int nodeID;
    private int groupID;
    private int groupSortOrder;

    public GroupUpdateHolder(int nodeID, int groupID) {
        this.nodeID = nodeID;
        this.groupID = groupID;
        groupSortOrder = -1;
    }

    public GroupUpdateHolder(int nodeID, int groupID, int groupSortOrder) {
        this.nodeID = nodeID;
        this.groupID = groupID;
        this.groupSortOrder = groupSortOrder;
    }

    public int getNodeID() {
        return nodeID;
    }

    public int getGroupID() {
        return groupID;
    }

    @Override
    public String toString(){
        return "nodeID "+nodeID+" groupID "+groupID +" order "+groupSortOrder;
    }

    public int getGroupSortOrder() {
        return groupSortOrder;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        this.groupSortOrder = groupSortOrder;
    }
}
