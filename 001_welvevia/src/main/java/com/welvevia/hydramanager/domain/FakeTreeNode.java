/*
 * Stands in a tree as a node that has only a name. Every override returns a fixed value or does
 * nothing, so it grants no studio access, reports no rights and carries no port or table entry.
 */
package com.welvevia.hydramanager.domain;

import java.util.Collection;

/**
 *  Fake tree node carrying only a name.
 *
 */
public class FakeTreeNode extends TreeNode
{
    String name;

    public FakeTreeNode(String name)
    {
        // Passes null to the TreeNode constructor; this node never holds a backing entry.
        super(null);
        this.name = name;
    }

    @Override
    public boolean getAccess(int studioNum)
    {
        return false;
    }

    @Override
    public BranchEditStatus getDerivedRights(int studioNum)
    {
        return BranchEditStatus.NONE;
    }

    @Override
    public int getGroupId()
    {
        return 0;
    }

    @Override
    public int getID()
    {
        // Id -1 and a false result from both isFolder and isLeaf set it apart from real nodes;
        // getPorts returns null, not an empty collection.
        return -1;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public int getParentId()
    {
        return 0;
    }

    @Override
    public HydraResourcePortsEntry getPortEntry()
    {
        return null;
    }

    @Override
    public Collection<TreeNode> getPorts()
    {
        return null;
    }

    @Override
    public TreeTableEntry getTreeTableEntry()
    {
        return null;
    }

    @Override
    public boolean isFolder()
    {
        return false;
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public void setAccess(int studioNum, boolean permission)
    {
    }

    @Override
    public void setPortEntry(HydraResourcePortsEntry portEntry)
    {
    }

    @Override
    public void setTreeTableEntry(TreeTableEntry treeTableEntry)
    {
    }
}
