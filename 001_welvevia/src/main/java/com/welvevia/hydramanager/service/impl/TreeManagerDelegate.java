/*
 * Routes tree operations to one of two injected managers, the ports tree manager or the VPB tree
 * manager, chosen by a TREE_RESOURCE_TYPE value. For ALL, the tree and branch reads build a new
 * synthetic "All" root whose children are the two managers' results. For ALL, commits, puts and
 * updates call both managers, ports first. getPortInfo, hasInputs and hasOutputs have no ALL case
 * and return null or false for it. Both fields are set by Spring autowiring, so the class only
 * works as a Spring-managed bean.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.domain.BluelinkPortBag;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.service.TreeManager;
import com.welvevia.hydramanager.service.VPBTreeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class TreeManagerDelegate {

    /**
     * Ports tree manager, used for PORTS and as the first child or first call under ALL.
     */
    @Autowired
    TreeManager treeManager;
    /**
     * VPB tree manager, used for VPB and as the second child or second call under ALL.
     */
    @Autowired
    VPBTreeManager vpbTreeManagerImpl;


    /**
     * Only the ALL case creates a new root on each call; PORTS and VPB return whatever the manager
     * returns. A null type makes the switch throw NullPointerException, and a constant with no
     * case here returns null.
     */
    public TreeNode getTreeNode(TREE_RESOURCE_TYPE currentResourceType) {
        TreeNode root = null;
        switch (currentResourceType) {
            case ALL:
                // synthetic "All" root holding both the ports and VPB trees
                TreeTableEntry rootEntry = new TreeTableEntry(-1, -1, 0L, true, "All", -1, 0, 0);
                rootEntry.setResourceType(TREE_RESOURCE_TYPE.ALL);
                root = new TreeNode(rootEntry);

                // Adding ports before VPB fixes the child order under the synthetic root: index 0
                // is ports, index 1 is VPB.
                root.addChild(treeManager.getTree());
                root.addChild(vpbTreeManagerImpl.getTree());
                break;
            case PORTS:
                root = treeManager.getTree();
                break;
            case VPB:
                root = vpbTreeManagerImpl.getTree();
                break;
        }
        return root;
    }

    /**
     * Same shape as getTreeNode, but it asks each manager for its branches instead of its full
     * tree.
     */
    public TreeNode getBranches(TREE_RESOURCE_TYPE currentResourceType) {
        TreeNode root = null;
        switch (currentResourceType) {
            case ALL:
                TreeTableEntry rootEntry = new TreeTableEntry(-1, -1, 0L, true, "All", -1, 0, 0);
                rootEntry.setResourceType(TREE_RESOURCE_TYPE.ALL);
                root = new TreeNode(rootEntry);

                root.addChild(treeManager.getBranches());
                root.addChild(vpbTreeManagerImpl.getBranches());
                break;
            case PORTS:
                root = treeManager.getBranches();
                break;
            case VPB:
                root = vpbTreeManagerImpl.getBranches();
                break;
        }
        return root;
    }

    public void commitEdits(TREE_RESOURCE_TYPE currentResourceType, int studio) {
        switch (currentResourceType) {
            case ALL:
                // Ports are committed before VPB, so if the ports commit throws, the VPB commit
                // does not run.
                treeManager.commitEdits(studio);
                vpbTreeManagerImpl.commitEdits(studio);
                break;
            case PORTS:
                treeManager.commitEdits(studio);
                break;
            case VPB:
                vpbTreeManagerImpl.commitEdits(studio);
                break;
        }
    }

    /**
     * Ignores the resource type and always passes the same node to both managers, ports first.
     */
    public void revertEdits(TreeNode node) {
        treeManager.revertEdits(node);
        vpbTreeManagerImpl.revertEdits(node);
    }

    public boolean needsCommitting(TREE_RESOURCE_TYPE currentResourceType, int studio, TreeNode n) {
        boolean flag = false;

        switch (currentResourceType) {
            case ALL:
                // The || short-circuits, so VPB is not asked when the ports manager already
                // reports pending edits.
                flag = treeManager.needsCommitting(studio, n) || vpbTreeManagerImpl.needsCommitting(studio, n);
                break;
            case PORTS:
                flag = treeManager.needsCommitting(studio, n);
                break;
            case VPB:
                flag = vpbTreeManagerImpl.needsCommitting(studio, n);
                break;
        }
        return flag;
    }

    /**
     * For ALL, nodeId is ignored and the list holds one element: the branches under a new All
     * root. For PORTS and VPB, the manager's path gets a synthetic All root inserted at index 0,
     * so the path starts from the same top as the ALL view. The manager's list must be non-null
     * and modifiable, or the insert throws.
     */
    public List<TreeNode> findPath(int nodeId, TREE_RESOURCE_TYPE currentResourceType) {
        List<TreeNode> paths = null;
        switch (currentResourceType) {
            case ALL:
                paths = new ArrayList<TreeNode>();
                paths.add(getBranches(currentResourceType));
                break;
            case PORTS:
                paths = treeManager.findPath(nodeId);

                TreeTableEntry rootEntry = new TreeTableEntry(-1, -1, 0L, true, "All", -1, 0, 0);
                rootEntry.setResourceType(TREE_RESOURCE_TYPE.ALL);
                TreeNode root = new TreeNode(rootEntry);
                paths.add(0, root);
                break;
            case VPB:
                // The sort flag is true only for node 0: findPath(0, VPB) passes true, while
                // findPath(5, VPB) passes false.
                boolean sort = (nodeId == 0);
                paths = vpbTreeManagerImpl.findPath(nodeId, sort);
                // rootEntry and root are declared in the PORTS case but share the switch's scope,
                // so they are reused here. They are not definitely assigned on this path, so they
                // must be assigned again.
                rootEntry = new TreeTableEntry(-1, -1, 0L, true, "All", -1, 0, 0);
                rootEntry.setResourceType(TREE_RESOURCE_TYPE.ALL);
                root = new TreeNode(rootEntry);
                paths.add(0, root);
                break;
        }
        return paths;
    }

    /**
     * ALL yields an empty modifiable list rather than combining both managers' ports.
     */
    public Collection<PortInfo> getPortsOnly(int nodeID, TREE_RESOURCE_TYPE currentResourceType) {
        Collection<PortInfo> paths = null;
        switch (currentResourceType) {
            case ALL:
                paths = new ArrayList<PortInfo>();
                break;
            case PORTS:
                paths = treeManager.getPortsOnly(nodeID);
                break;
            case VPB:
                // The VPB result is wrapped in a BluelinkPortBag so it can be returned as a
                // Collection of PortInfo.
                paths = new BluelinkPortBag(vpbTreeManagerImpl.getPortsOnly(nodeID));
                break;
        }
        return paths;
    }

    /**
     * The resource type is passed on to the chosen manager unchanged. ALL has no case, so it
     * returns null.
     */
    public PortInfo getPortInfo(HydraResourcePortsEntry h, TREE_RESOURCE_TYPE currentResourceType) {

        PortInfo portinfo = null;

        switch (currentResourceType) {
            case PORTS:
                portinfo = treeManager.getPortInfo(h, currentResourceType);
                break;
            case VPB:
                portinfo = vpbTreeManagerImpl.getPortInfo(h, currentResourceType);
                break;
        }
        return portinfo;
    }

    /**
     * Returns false for ALL, because only PORTS and VPB are routed.
     */
    public boolean hasInputs(int nodeId, TREE_RESOURCE_TYPE currentResourceType) {
        boolean flag = false;

        switch (currentResourceType) {
            case PORTS:
                flag = treeManager.hasInputs(nodeId);
                break;
            case VPB:
                flag = vpbTreeManagerImpl.hasInputs(nodeId);
                break;
        }

        return flag;
    }

    /**
     * Same routing as hasInputs: ALL and unlisted types return false.
     */
    public boolean hasOutputs(int nodeId, TREE_RESOURCE_TYPE currentResourceType) {
        boolean flag = false;

        switch (currentResourceType) {
            case PORTS:
                flag = treeManager.hasOutputs(nodeId);
                break;
            case VPB:
                flag = vpbTreeManagerImpl.hasOutputs(nodeId);
                break;
        }

        return flag;
    }

    /**
     * For ALL, the same node is stored in both managers, ports first.
     */
    public void put(TREE_RESOURCE_TYPE currentResourceType, TreeNode n) {
        {

            switch (currentResourceType) {
                case ALL:
                    treeManager.put(n);
                    vpbTreeManagerImpl.put(n);
                    break;
                case PORTS:
                    treeManager.put(n);
                    break;
                case VPB:
                    vpbTreeManagerImpl.put(n);
                    break;
            }
        }
    }

    /**
     * Updates one field of one node, chosen by id. For ALL, the same field, value and id go to
     * both managers.
     */
    public void updateDB(TREE_RESOURCE_TYPE currentResourceType, final String psUpdateField,
                         final Object poUpdateValue, final int piNodeId) {
        switch (currentResourceType) {
            case ALL:
                treeManager.updateDB(psUpdateField, poUpdateValue, piNodeId);
                vpbTreeManagerImpl.updateDB(psUpdateField, poUpdateValue, piNodeId);
                break;
            case PORTS:
                treeManager.updateDB(psUpdateField, poUpdateValue, piNodeId);
                break;
            case VPB:
                vpbTreeManagerImpl.updateDB(psUpdateField, poUpdateValue, piNodeId);
                break;
        }

    }

    /**
     * Selects the target by a field/value pair instead of a node id, with the same routing as the
     * id-based overload.
     */
    public void updateDB(TREE_RESOURCE_TYPE currentResourceType, final String psUpdateField,
                         final Object poUpdateValue, final String psMatchField, final Object psMatchValue) {


        switch (currentResourceType) {
            case ALL:
                treeManager.updateDB(psUpdateField, poUpdateValue, psMatchField, psMatchValue);
                vpbTreeManagerImpl.updateDB(psUpdateField, poUpdateValue, psMatchField, psMatchValue);
                break;
            case PORTS:
                treeManager.updateDB(psUpdateField, poUpdateValue, psMatchField, psMatchValue);
                break;
            case VPB:
                vpbTreeManagerImpl.updateDB(psUpdateField, poUpdateValue, psMatchField, psMatchValue);
                break;
        }


    }
}
