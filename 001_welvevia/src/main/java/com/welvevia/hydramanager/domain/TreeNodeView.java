/*
 * Builds a detached snapshot of a TreeNode and its whole subtree. The constructor copies the
 * node's id and name, plus the flags, resource type and parent id from its TreeTableEntry, then
 * recurses through generateTreeNodeViewChildren, so every descendant is wrapped before the
 * constructor returns. After that the view does not read the source TreeNode again, except where
 * setChildren swaps the child list.
 */
package com.welvevia.hydramanager.domain;

import java.util.ArrayList;

public class TreeNodeView {

    private int nodeID;
    private String name;
    private boolean isRootFolder;
    private TREE_RESOURCE_TYPE treeResourceType;
    private boolean isPort;
    private boolean isFolder;
    private int parentId;
    private HydraResourcePortsEntry portEntry;
    private ArrayList<TreeNodeView> children;

    public TreeNodeView(TreeNode treeNode){

        nodeID = treeNode.getID();
        name = treeNode.getName();
        isRootFolder = treeNode.getTreeTableEntry().isRootFolder();
        treeResourceType = treeNode.getTreeTableEntry().getResourceType();
        isPort = treeNode.getTreeTableEntry().isPort();
        isFolder = treeNode.getTreeTableEntry().isFolder();
        parentId = treeNode.getTreeTableEntry().getParentID();
        portEntry = treeNode.getPortEntry();
        // The recursion ends at nodes whose getChildren(true) list is empty, because the loop adds
        // nothing for them.
        children = generateTreeNodeViewChildren(treeNode.getChildren(true));
    }

    private ArrayList<TreeNodeView> generateTreeNodeViewChildren(ArrayList<TreeNode> treeNodeChildren) {

        ArrayList<TreeNodeView> treeNodeViewChildren = new ArrayList<TreeNodeView>();

        for (TreeNode nodeChild : treeNodeChildren) {

            treeNodeViewChildren.add(new TreeNodeView (nodeChild));
        }
        return treeNodeViewChildren;
    }

    /**
     * The list given here becomes the list that getChildren and isLeaf use, so it must not be
     * null: isLeaf calls size() on it.
     */
    public void setChildren(ArrayList<TreeNodeView> children) {
        this.children = children;
    }

    public int getNodeID() {
        return nodeID;
    }

    public String getName() {
        return name;
    }

    public boolean isRootFolder() {
        return isRootFolder;
    }

    public TREE_RESOURCE_TYPE getTreeResourceType() {
        return treeResourceType;
    }

    public ArrayList<TreeNodeView> getChildren() {
        return children;
    }

    public boolean isPort() {
        return isPort;
    }

    /**
     * A folder with no children also counts as a leaf, because this checks only the child count
     * and not isFolder.
     */
    public boolean isLeaf() {
        return children.size() == 0 ;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public HydraResourcePortsEntry getPortEntry() {
        return portEntry;
    }

    public int getParentId() {
        return parentId;
    }

}
