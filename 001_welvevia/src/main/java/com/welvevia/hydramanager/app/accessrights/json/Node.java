package com.welvevia.hydramanager.app.accessrights.json;

/**
 * One tree node of the "nodes" JSON array: {"branchNum":..,"nodeId":..,"nodeType":..}. nodeType
 * is a TREE_RESOURCE_TYPE ordinal.
 */
public class Node
{
    private int branchNum;
    private int nodeId;
    private int nodeType;

    public int getBranchNum()
    {
        return branchNum;
    }

    public void setBranchNum(int branchNum)
    {
        this.branchNum = branchNum;
    }

    public int getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(int nodeId)
    {
        this.nodeId = nodeId;
    }

    public int getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(int nodeType)
    {
        this.nodeType = nodeType;
    }
}
