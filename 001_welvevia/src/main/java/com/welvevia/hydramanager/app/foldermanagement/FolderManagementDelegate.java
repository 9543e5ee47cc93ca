/*
 * Sits between the folder-management controller and three managers: the tree manager for folders,
 * ports and groups, the resource manager for box names and port lists, and the box manager for box
 * types. Most methods forward to a single manager call. getBoxes and getPortInfo combine results
 * from two managers and sort them by the element types' natural order. swapPos reads two nodes,
 * exchanges their group sort orders and writes both back with put. All three managers are injected
 * by setters and must be set before use.
 */
package com.welvevia.hydramanager.app.foldermanagement;

import com.welvevia.hydramanager.app.portlabels.BoxNameBean;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.TreeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Interacts with the managers to get/save the info for the Manage Folder page.
 *
 */
public class FolderManagementDelegate {

    ResourceManager resourceManager;
    BoxManager boxManager;
    TreeManager treeManager;

    /**
     * Gets the branches for the tree.
     */
    public TreeNode getBranches() {
        TreeNode tn = treeManager.getBranches();
        return tn;
    }


    public TreeNode createFolder(int parentId, String name) {
        return treeManager.createFolder(parentId, name);
    }


    /**
     * Renames first, then reads the node again through findNode, so the caller gets the node as
     * the tree manager holds it after the change.
     */
    public TreeNode renameFolder(int nodeId, String newName) {
        treeManager.renameFolder(nodeId, newName);
        return treeManager.findNode(nodeId);
    }


    /**
     * Looks the node up before deleting it so it can be returned. When no node has this id,
     * nothing is deleted and null is returned.
     */
    public TreeNode removeFolder(int nodeId) {
        TreeNode treeNode = treeManager.findNode(nodeId);
        if (treeNode != null) {
            treeManager.deleteFolder(nodeId);
        }

        return treeNode;
    }



    /**
     * The hid must name an existing resource, because the looked-up entry is used directly; the
     * value returned is the entry's getName.
     */
    public String getUserName(int hid) {
        HydraResourceEntry e = resourceManager.getById(hid);

        return e.getName();
    }

    /**
     * Get the box type for a given hid.
     */
    public BoxTypes getBoxType(int hid) {
        return boxManager.getBoxType(hid);
    }


    /**
     * Gets a list of the valid boxes to add to the tree.
     */
    public ArrayList<BoxNameBean> getBoxes() {

        // Builds one bean per resource from its hid, user name, default name, type string, the
        // class tag from getClassTag and two zero ints, then sorts by BoxNameBean's natural order.
        ArrayList<BoxNameBean> boxes = new ArrayList<BoxNameBean>();
        for (HydraResourceEntry r : resourceManager.getResources()) {
            String boxType = boxManager.getBoxType(r.getHid()).getType();
            boxes.add(new BoxNameBean(r.getHid(), r.getUserName(), r.getDefaultName(), boxType, getClassTag(boxType), 0, 0));
        }
        Collections.sort(boxes);

        return boxes;
    }

    /**
     * Maps "Mic", "Line" and "Mic/Line", in any letter case, to the single tag "MicLine". Every
     * other type string is returned unchanged; for example, "Stagebox" stays "Stagebox".
     */
    private String getClassTag(String s) {
        if ("Mic".equalsIgnoreCase(s)) {
            return "MicLine";
        } else if ("Line".equalsIgnoreCase(s)) {
            return "MicLine";
        } else if ("Mic/Line".equalsIgnoreCase(s)) {
            return "MicLine";
        }

        return s;
    }


    /**
     * Copies the manager's port entries into a new list and sorts it. The box type is looked up
     * once, before the loop.
     */
    public Collection<HydraResourcePortsEntry> getPortInfo(int hid) {

        Collection<HydraResourcePortsEntry> coll = resourceManager.getPortInfo(hid);
        BoxTypes boxType = getBoxType(hid);

        ArrayList<HydraResourcePortsEntry> lst =
                new ArrayList<HydraResourcePortsEntry>();
        for (HydraResourcePortsEntry h : coll) {
            // The test depends only on the box type, so either every entry gets the box's type
            // string or none does.
            if (IOType.HYDRAMODULE.ordinal() == boxType.getInputType()) {
                h.setHydraModuleBoxType(boxType.getType());
            }
            lst.add(h);
        }
        Collections.sort(lst);
        return lst;

    }

    public Collection<PortInfo> getPorts(int nodeId) {
        return treeManager.getPortsOnly(nodeId);
    }

    /**
     * Returns the ports under the node whose port id is in the given list.
     */
    public Collection<PortInfo> getDuplicatedPorts(int nodeId, List<Integer> addedPortList) {
        // Keeps only the ports under the node whose tree-table port id is in addedPortList. An
        // empty list gives an empty result.
        Collection<PortInfo> ports = treeManager.getPortsOnly(nodeId);

        Collection<PortInfo> result = new ArrayList<PortInfo>();
        for (PortInfo portInfo : ports) {
            if (addedPortList.contains(portInfo.getTreeTableEntry().getPortId())) {
                result.add(portInfo);
            }
        }

        return result;
    }


    public void addPorts(int nodeId, List<Integer> ports) {
        treeManager.multiAddPort(nodeId, ports);

    }


    public void removePorts(List<Integer> nodeIds) {
        treeManager.multiRemovePort(nodeIds);
    }

    public void addToGroup(List<GroupUpdateHolder> groupUpdateHolders) {
        treeManager.addToGroup(groupUpdateHolders);
    }

    public void removeFromGroup(List<GroupUpdateHolder> groupUpdateHolders) {
        treeManager.removeFromGroup(groupUpdateHolders);
    }


    /**
     * Both ids must resolve to nodes. Their group sort orders are exchanged (for example 3 and 5
     * become 5 and 3) before either node is written back with put.
     */
    public void swapPos(int node1, int node2) {
        TreeNode n1 = treeManager.findNode(node1);
        TreeNode n2 = treeManager.findNode(node2);

        TreeTableEntry t1 = n1.getTreeTableEntry();
        TreeTableEntry t2 = n2.getTreeTableEntry();

        int g1 = t1.getGroupSortOrder();
        int g2 = t2.getGroupSortOrder();

        t1.setGroupSortOrder(g2);
        t2.setGroupSortOrder(g1);

        treeManager.put(n1);
        treeManager.put(n2);

    }






    /**
     * @param resourceManager the resourceManager to set
     */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }


    /**
     * @param boxManager the boxManager to set
     */
    public void setBoxManager(BoxManager boxManager) {
        this.boxManager = boxManager;
    }


    /**
     * @param treeManager the treeManager to set
     */
    public void setTreeManager(TreeManager treeManager) {
        this.treeManager = treeManager;
    }
}
