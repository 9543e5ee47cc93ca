/*
 * Holds one row of the resource tree: a folder or a port, its parent link, group placement, alert
 * settings and a raw access-rights value. The first two constructors build new, unsaved folder or
 * port entries with nodeID -1 and groupSortOrder -1. The third loads every column and works out
 * whether the entry is a folder from portId. Through IdCallback, setId then fills in the generated
 * node id. getAccessRights turns the stored long into a ClientBitMap through
 * AccessRightsManagerFactory each time it is called.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.dao.jdbc.IdCallback;
import com.welvevia.hydramanager.dao.jdbc.UnrecognizedIdentifierType;
import com.welvevia.hydramanager.service.impl.AccessRightsManagerFactory;

public class TreeTableEntry extends Entry implements IdCallback {

    public static final int DEFAULT_ENTRY = 0;

    private int nodeID;
    private int parentID;
    private long accessRights;
    private boolean showAlerts;
    private String alertState = "";
    private String name;
    private int portId = 0;
    private int groupID = 0;
    private int groupSortOrder = -1;
    private boolean folder = false;
    private TREE_RESOURCE_TYPE resourceType;

    /**
     * New folder entry: the type is fixed to folder here, and nodeID stays -1 until setId or
     * setNodeID gives it an id.
     */
    public TreeTableEntry(int parentID, String name) {
        super(false);
        this.nodeID = -1;
        this.parentID = parentID;
        this.name = name;
        this.groupID = -1;
        this.accessRights = 0L;
        this.folder = true;
        this.resourceType = TREE_RESOURCE_TYPE.PORTS;
    }

    /**
     * New port entry: name starts as null, and since folder is false, a later setName with a
     * non-null value throws.
     */
    public TreeTableEntry(int parentId, int portId) {
        super(false);
        this.nodeID = -1;
        this.parentID = parentId;
        this.name = null;
        this.portId = portId;
        this.groupID = -1;
        this.accessRights = 0L;
        this.folder = false;
        this.resourceType = TREE_RESOURCE_TYPE.PORTS;
    }

    public TreeTableEntry(int nodeID, int parentID, long access_rights, boolean showAlerts, String name, int portId, int groupID, int groupSortOrder) {
        super(true);
        this.nodeID = nodeID;
        this.parentID = parentID;
        this.accessRights = access_rights;
        this.showAlerts = showAlerts;
        this.name = name;
        this.portId = portId;
        this.groupID = groupID;
        this.groupSortOrder = groupSortOrder;
        // A port id of 0 or below marks a folder. For example, portId 0 gives a folder, and portId
        // 5 gives a port.
        if (this.portId > 0) {
            this.folder = false;
        } else {
            this.folder = true;
        }
        this.resourceType = TREE_RESOURCE_TYPE.PORTS;
    }

    public int getNodeID() {
        return nodeID;
    }

    public void setNodeID(int nodeID) {
        this.nodeID = nodeID;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getName() {
        return name;
    }

    /**
     * Port nodes take only null as a name; folders take any value.
     */
    public void setName(String name) {
        if (name != null && !folder) {
            throw new RuntimeException("Something tried to set a name to a port node.");
        }
        this.name = name;
    }

    //This just sets the private portId field, does not set the portNum in the relevant HydraResourcePortsEntry
    //the port name field in the TreeTableEntry
    public void setPortId(int portId) {
        this.portId = portId;
    }

    public int getPortId() {
        return portId;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String toString() {
        return "node id " + nodeID + " parent id " + parentID + " name " + name + " port id " + portId + " group id " + groupID;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * Matches only an unsaved folder named exactly "All" with parent -1. For example, new
     * TreeTableEntry(-1, "All") is the root until it gets a node id.
     */
    public boolean isRootFolder() {
        return "All".equals(name) && parentID == -1 && nodeID == -1;
    }

    public boolean isPort() {
        return !folder;
    }

    /**
     * The port id and name are passed along with the raw value. If a NullPointerException comes up
     * during the lookup, an empty ClientBitMap is returned in place of a result.
     */
    public ClientBitMap getAccessRights() {
        try {
            ClientBitMap bitmap = AccessRightsManagerFactory.getInstance().getClientBitMap(this.accessRights, getPortId(), getName());
            return bitmap;
        } catch (NullPointerException ex) {
            return new ClientBitMap();
        }
    }

    public void setAccessRights(ClientBitMap accessRights) {
        new Exception().printStackTrace();
    }

    /**
     * The hash takes in the resolved access bitmap, group, name, node, parent and port ids.
     * Because it matches equals, showAlerts, groupSortOrder, resourceType, alertState and the
     * folder flag do not affect either one. Each call goes through getAccessRights.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getAccessRights() == null) ? 0 : getAccessRights().hashCode());
        result = prime * result + groupID;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + nodeID;
        result = prime * result + parentID;
        result = prime * result + portId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TreeTableEntry other = (TreeTableEntry) obj;
        if (getAccessRights() == null) {
            if (other.getAccessRights() != null) {
                return false;
            }
        } else if (!getAccessRights().equals(other.getAccessRights())) {
            return false;
        }
        if (groupID != other.groupID) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (nodeID != other.nodeID) {
            return false;
        }
        if (parentID != other.parentID) {
            return false;
        }
        if (portId != other.portId) {
            return false;
        }

        return true;
    }

    public int getGroupSortOrder() {
        return groupSortOrder;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        this.groupSortOrder = groupSortOrder;
    }

    public boolean isShowAlerts() {
        return showAlerts;
    }

    public void setShowAlerts(boolean showAlerts) {
        this.showAlerts = showAlerts;
    }

    public TREE_RESOURCE_TYPE getResourceType() {
        return resourceType;
    }

    public void setResourceType(TREE_RESOURCE_TYPE resourceType) {
        this.resourceType = resourceType;
    }

    public void setAlertState(String psAlertState) {

        this.alertState = psAlertState;
    }

    public String getAlertState() {

        return this.alertState;
    }

    /**
     * Only an Integer is accepted, and it becomes nodeID. Null throws IllegalArgumentException,
     * and any other type throws UnrecognizedIdentifierType.
     */
    @Override
    public void setId(Object keyValue) {
        if (keyValue == null) {
            throw new IllegalArgumentException("Value for ID cannot be null");
        }
        if (keyValue instanceof Integer) {
            Integer id = (Integer) keyValue;
            this.setNodeID(id);
        } else {
            throw new UnrecognizedIdentifierType("Unsupported type of returned id");
        }

    }

}
