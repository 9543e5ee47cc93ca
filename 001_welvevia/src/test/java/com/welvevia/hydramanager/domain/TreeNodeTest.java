/*
 * Checks how a folder TreeNode orders and splits its port children. folder() makes node 10, and
 * port() makes a child whose tree entry carries 10 in the second position and a null name. The
 * HydraResourcePortsEntry beside it supplies the names, style and IO type. names() reduces a node
 * list to getName values, so the order can be compared as one string.
 */
package com.welvevia.hydramanager.domain;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TreeNodeTest
{
    /**
     * Inputs come before outputs; within a style, numbers in names sort as numbers, and a port
     * without a user name goes by its default name.
     */
    @Test
    public void portsOfAFolderSortByStyleThenNaturalName()
    {
        TreeNode folder = folder();
        folder.addChild(port(11, "Line 1", "", IOStyle.OUTPUT));
        folder.addChild(port(12, "01-11", "Mic 11", IOStyle.INPUT));
        folder.addChild(port(13, "Mic 2", "", IOStyle.INPUT));
        folder.addChild(port(14, "01-01", "Mic 1", IOStyle.INPUT));

        assertEquals("[Mic 1, Mic 2, Mic 11, Line 1]", names(folder.getChildren(true)).toString());
    }

    /**
     * Virtual patchbay inputs count as inputs and its outputs as outputs.
     */
    @Test
    public void patchbayPortsSplitIntoInputsAndOutputs()
    {
        TreeNode folder = folder();
        folder.addChild(port(11, "VPB-001", "", IOStyle.VPI));
        folder.addChild(port(12, "VPB-002", "", IOStyle.VPO));

        // VPI lands among the inputs and VPO among the outputs.
        assertEquals("[VPB-001]", names(folder.getInputPorts()).toString());
        assertEquals("[VPB-002]", names(folder.getOutputPorts()).toString());
    }

    private static TreeNode folder()
    {
        return new TreeNode(new TreeTableEntry(10, 0, 0L, false, "Stage", 0, -1, 0));
    }

    private static TreeNode port(int id, String defaultName, String userName, IOStyle style)
    {
        // The IO type and style are stored as their enum ordinals in shorts, so reordering IOType
        // or IOStyle changes what these entries mean.
        HydraResourcePortsEntry entry = new HydraResourcePortsEntry(id, 1, (short) id, defaultName, userName, "", "",
                (short) IOType.MIC.ordinal(), (short) style.ordinal(), (short) -1, (short) 0, 0, (short) 0, (short) 0);
        // The null name leaves the port entry's user or default name to name the node.
        return new TreeNode(new TreeTableEntry(id, 10, 0L, false, null, id, -1, 0), entry);
    }

    private static List<String> names(List<TreeNode> nodes)
    {
        List<String> names = new ArrayList<String>();
        for (TreeNode node : nodes)
        {
            names.add(node.getName());
        }
        return names;
    }
}
