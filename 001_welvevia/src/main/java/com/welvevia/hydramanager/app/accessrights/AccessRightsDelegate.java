/*
 * Drives access-rights and alert editing over the resource tree that TreeManagerDelegate holds.
 * Tree reads go through getTreeNode, which can regroup each patchbay's ports into generated Inputs
 * and Outputs folders with negative ids, under a fair lock that checkConvertedBluelinks also
 * takes. Alert toggles set the showAlerts flag in memory and write show_alerts rows through
 * updateDB. Alert checks fetch a ClientBitMap per desk or studio from the
 * AccessRightsManagerFactory singleton and test its denial bits. Committing pushes edits through
 * the delegate and sends a blocking ACCESS_RIGHTS_UPDATE notice before it rereads the tree.
 */
package com.welvevia.hydramanager.app.accessrights;

import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.domain.ClientBitMap;
import com.welvevia.hydramanager.domain.DataSourceProperties;
import com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeNodeView;
import com.welvevia.hydramanager.domain.VPBTreeTableEntry;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.impl.AccessRightsManagerFactory;
import com.welvevia.hydramanager.service.impl.NotifyUpdateCmdBehaviour;
import com.welvevia.hydramanager.service.impl.TreeManagerDelegate;
import com.welvevia.utils.BitSetFactory;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class AccessRightsDelegate {


    ResourceManager resourceManager;

    DeskManager deskManager;

    DataSourceProperties dataSourceProperties;

    ConsoleMsgService consoleMsgService;

    TreeManagerDelegate treeManagerDelegate;

    static Logger logger = Logger.getLogger(AccessRightsDelegate.class);

    /**
     * When true, convertPortsToInputOutputFolders skips the regrouping. It starts true, so
     * regrouping runs only after checkConvertedBluelinks has set it false by finding no node -2 in
     * the VPB tree.
     */
    private boolean hasconvertedBluelinks = true;

    /**
     * Next id to give a generated Inputs or Outputs folder. It counts down and is reset to -2 at
     * the start of each conversion.
     */
    private int startPatchBaysfolderNodeId = -2;

    /**
     * Guards the bluelink conversion so that concurrent callers cannot run it more than once.
     */
    private final ReentrantLock convertBluelinkslock = new ReentrantLock(true);

    /**
     * Depth-first search for the node with nodeId; the match gets the studio's access set and its
     * children are not searched. A null tree or a missing id changes nothing.
     */
    void handleCellClick(TreeNode tree, int nodeId, int studioId, boolean status) {
        // handle node root is null
        if (tree == null) {
            return;
        }

        // on finding the right node assign its access
        if (tree.getTreeTableEntry().getNodeID() == nodeId) {
            tree.setAccess(studioId, status);
        }
        else {
            // else recursively call
            for (TreeNode n : tree.getChildren()) {
                handleCellClick(n, nodeId, studioId, status);
            }
        }
    }



    /**
     * Sets the flag on every node of the subtree but writes to the DB only for folders. For a
     * folder with id >= 0, it writes both the folder's own row and every row whose parentid is
     * that id. Leaves get no write here, which is why updateAlerts writes a leaf itself first.
     */
    void handleAlertClick(TreeNode poNode, boolean pbChecked) {

        if (poNode == null) {

            return;
        }
        poNode.getTreeTableEntry().setShowAlerts(pbChecked);
        if (poNode.isFolder()) {
            if (poNode.getID() >= 0) {
                treeManagerDelegate.updateDB(poNode.getTreeTableEntry().getResourceType(), "show_alerts", (pbChecked) ? "Y" : "N", poNode
                        .getID());
                treeManagerDelegate.updateDB(poNode.getTreeTableEntry().getResourceType(), "show_alerts", (pbChecked) ? "Y" : "N",
                        "parentid", poNode.getID());
            }
            //Check if the folder node is a generated Inputs or Outputs folder
            else if (poNode.getID() != -1
                    && (poNode.getName().equals("Inputs") || poNode.getName().equals("Outputs"))) {
                // the generated folders are not in the DB, so update their ports instead
                updateDBForPatchbays(poNode, pbChecked);
            }
            for (final TreeNode loChildNode : poNode.getChildren()) {

                handleAlertClick(loChildNode, pbChecked);
            }
        }

    }

    /**
     * Writes one show_alerts row per direct child, keyed by the child's id, without recursing
     * further.
     */
    void updateDBForPatchbays(TreeNode poNode, boolean pbStatus) {

        for (final TreeNode loChildNode : poNode.getChildren()) {

            treeManagerDelegate.updateDB(loChildNode.getTreeTableEntry().getResourceType(), "show_alerts", (pbStatus) ? "Y" : "N",
                    loChildNode.getID());
        }
    }

    /**
     * The order matters: edits are committed before the blocking notice goes out, and the returned
     * tree is read only after both.
     */
    public TreeNode commmitEdits(TREE_RESOURCE_TYPE currentResourceType, int studioNum) {

        treeManagerDelegate.commitEdits(currentResourceType, studioNum);

        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.ACCESS_RIGHTS_UPDATE));

        return getTreeNode(TREE_RESOURCE_TYPE.ALL);
    }

    public boolean needsCommitting(TREE_RESOURCE_TYPE currentResourceType, int studio, TreeNode n) {

        return treeManagerDelegate.needsCommitting(currentResourceType, studio, n);
    }

    /**
     * Every tree read passes through the conversion step, so callers see Inputs and Outputs
     * folders whenever a conversion has run.
     */
    public TreeNode getTreeNode(TREE_RESOURCE_TYPE currentResourceType) {

        return convertPortsToInputOutputFolders(treeManagerDelegate.getTreeNode(currentResourceType));

    }



    public void revertEdits() {

        TreeNode node = getTreeNode(TREE_RESOURCE_TYPE.ALL);
        treeManagerDelegate.revertEdits(node);
    }



    /**
     * The view is pruned in place. If root itself is a non-port leaf, canPrune's true result is
     * ignored and the view is still returned.
     */
    TreeNodeView prune(TreeNode root) {

        TreeNodeView treeNodeView = new TreeNodeView(root);
        canPrune(treeNodeView);
        return treeNodeView;
    }

    TreeNodeView prune() {
        return prune(getTreeNode(TREE_RESOURCE_TYPE.ALL));
    }

    /**
     * Returns true when the node should be dropped. A leaf is dropped unless it is a port, and a
     * folder is dropped when none of its children survive. For example, a folder holding only one
     * non-port leaf loses that child, becomes a leaf and returns true, so its parent drops it.
     */
    private boolean canPrune(TreeNodeView treeNodeView) {
        if (treeNodeView.isLeaf()) {
            if (treeNodeView.isPort()) {
                return false;
            }
            else {
                return true;
            }

        }
        else {
            ArrayList<TreeNodeView> toKeep = new ArrayList<TreeNodeView>();
            for (TreeNodeView n : treeNodeView.getChildren()) {
                if (canPrune(n)) {
                    continue;
                }
                else {
                    toKeep.add(n);
                }

            }

            treeNodeView.setChildren(toKeep);
            return treeNodeView.isLeaf();
        }

    }

    /**
     * findNode's result is used without a null check, so nodeId must exist in the tree. With
     * alerts on, each desk index from 0 to the desk count minus 1 is passed as the studio number.
     * The first desk whose bitmap passes checkForAlert ends the loop with true.
     */
    boolean updateAlerts(TREE_RESOURCE_TYPE currentResourceType, int nodeId, boolean pbChecked) {

        TreeNode poNode = getTreeNode(currentResourceType).findNode(nodeId);
        if (poNode.isLeaf()) {
            treeManagerDelegate.updateDB(poNode.getTreeTableEntry().getResourceType(), "show_alerts", (pbChecked) ? "Y" : "N", poNode
                    .getID());
        }

        handleAlertClick(poNode, pbChecked);

        if (pbChecked) {

            int numDesks = deskManager.getAll().size();

            for (int c = 0; c < numDesks; c++) {

                ClientBitMap bm = createClientBitMap(c, poNode);
                long denials = bm.getData();
                boolean alert = checkForAlert(denials, numDesks);
                if (alert) {

                    return true;
                }
            }

            return false;
        }
        else {
            return false;
        }

    }

    boolean getAlertStatus(TREE_RESOURCE_TYPE currentResourceType, int nodeId) {

        return getAlertStatus(currentResourceType, nodeId, true);
    }

    /**
     * Unlike updateAlerts, this writes nothing to the DB: it sets the flag and hands the node back
     * through treeManagerDelegate.put. With checked false it always returns false.
     */
    boolean getAlertStatus(TREE_RESOURCE_TYPE currentResourceType, int nodeId, boolean checked) {

        TreeNode n = getTreeNode(currentResourceType).findNode(nodeId);

        n.getTreeTableEntry().setShowAlerts(checked);

        treeManagerDelegate.put(currentResourceType, n);

        if (checked) {

            int numDesks = deskManager.getAll().size();

            for (int c = 0; c < numDesks; c++) {

                ClientBitMap bm = createClientBitMap(c, n);
                long denials = bm.getData();
                boolean alert = checkForAlert(denials, numDesks);

                if (alert) {

                    return true;

                }
            }

            return false;
        }
        else {
            return false;
        }
    }

    /**
     * Fills the caller's array, which needs at least two slots, and returns that same array. It
     * recurses to the leaves, counting each leaf in slot 0 and each leaf with alerts shown that
     * passes evaluateAlert in slot 1.
     */
    public int[] getAlertStatus(TreeNode fn, int studioNum, int numDesks, int[] piEntities) {

        if (fn.getChildren().size() > 0) {
            Iterator<TreeNode> iter = fn.getChildren().iterator();
            while (iter.hasNext()) {
                TreeNode n = iter.next();
                piEntities = getAlertStatus(n, studioNum, numDesks, piEntities);
            }
        }
        else {
            ClientBitMap clientBitMap = createClientBitMap(studioNum, fn);
            long denials = clientBitMap.getData();
            // index 0 counts the leaf entities
            piEntities[0]++;
            if (fn.getTreeTableEntry().isShowAlerts() && evaluateAlert(denials, numDesks)) {
                // index 1 counts the entities raising an alert
                piEntities[1]++;
            }
        }
        return piEntities;
    }

    /**
     * The cast keeps only the low 32 bits of the inverted value. The result is true when more than
     * one of the first numberOfStudios positions is clear in the inverted value.
     */
    public boolean evaluateAlert(long denialsVal, int numberOfStudios) {

        long inverseDenials = ~denialsVal;
        BitSet bits = BitSetFactory.getBitSet((int) inverseDenials);
        bits = bits.get(0, numberOfStudios);

        return numberOfStudios - bits.cardinality() > 1;
    }



    private ClientBitMap createClientBitMap(int studioNum, TreeNode n) {

        return AccessRightsManagerFactory.getInstance().getClientBitMap(studioNum, n.getTreeTableEntry().getPortId(), null);
    }

    /**
     * Inverts the value, keeps the first numberOfStudios bits, inverts that int again with the XOR
     * and keeps the same range again. It then needs more than one bit set.
     */
    private boolean checkForAlert(long denialsVal, int numberOfStudios) {

        long inverseDenials = ~denialsVal;
        BitSet bits = BitSetFactory.getBitSet((int) inverseDenials);

        BitSet studioBits = bits.get(0, numberOfStudios);

        int studioBitVal = BitSetFactory.convertBitSet(studioBits);
        studioBitVal = studioBitVal ^ 0xFFFFFFFF;
        studioBits = BitSetFactory.getBitSet(studioBitVal);

        studioBits = studioBits.get(0, numberOfStudios);

        int cardinality = studioBits.cardinality();

        return cardinality > 1;
    }



    /**
     * The lock is released in finally, so a failure while building the folders does not leave it
     * held. On a skipped conversion the same root comes back unchanged.
     */
    TreeNode convertPortsToInputOutputFolders(TreeNode root) {
        try{
            this.convertBluelinkslock.lock();
            //Only convert the bluelinks once.
            if (!isHasconvertedBluelinks()) {
                startPatchBaysfolderNodeId = -2;
                long start = System.currentTimeMillis();
                buildInputOtupFolder(root);
                hasconvertedBluelinks = true;
                long end = System.currentTimeMillis();
                logger.debug("Time to convertPortsToInputOutputFolders --> " + (end - start));
            }
            return root;
        }
        finally{
            this.convertBluelinkslock.unlock();
        }

    }

    /**
     * Groups the ports of each patchbay folder into generated Inputs and Outputs folders,
     * which get negative node ids counting down from -2.
     */
    private void buildInputOtupFolder(TreeNode node) {
        // Only a VPB folder is regrouped. Every other node just passes the walk on to its
        // children.
        if (node.isFolder() && node.getTreeTableEntry().getResourceType() == TREE_RESOURCE_TYPE.VPB) {//VPB == PatchBay
            ArrayList<TreeNode> newFolders = new ArrayList<TreeNode>();
            ArrayList<TreeNode> inputs = node.getInputPorts();
            if (inputs.size() > 0) {
                // The new folder takes the current counter as its id and the patchbay as its
                // parent. For example, the first patchbay with both port kinds gets Inputs at -2
                // and Outputs at -3, and the next folder made is -4.
                VPBTreeTableEntry treeEn = new VPBTreeTableEntry(startPatchBaysfolderNodeId, node.getID(), 0, false, "Inputs", -1, -1, -1, -1);
                startPatchBaysfolderNodeId--;
                treeEn.setclientMaskId(-1);
                for (TreeNode treeNode : inputs) {
                    treeNode.getTreeTableEntry().setParentID(treeEn.getNodeID());
                }

                TreeNode parentNode = new TreeNode(treeEn);
                parentNode.setChildren(inputs);

                newFolders.add(parentNode);
            }
            ArrayList<TreeNode> outputs =
                node.getOutputPorts();
            if (outputs.size() > 0) {
                VPBTreeTableEntry treeEn = new VPBTreeTableEntry(
                    startPatchBaysfolderNodeId, node.getID(), 0, false, "Outputs", -1, -1, -1, -1);
                startPatchBaysfolderNodeId--;
                treeEn.setclientMaskId(-1);
                TreeNode parentNode = new TreeNode(treeEn);
                for (TreeNode treeNode : outputs) {
                    treeNode.getTreeTableEntry().setParentID(treeEn.getNodeID());
                }
                parentNode.setChildren(outputs);

                newFolders.add(parentNode);
            }

            // If any ports were found, the new folders replace the whole child list and the walk
            // does not go below this node. Otherwise it recurses into the patchbay's children.
            if (newFolders.isEmpty()) {
                for (TreeNode n : node.getChildren()) {
                    buildInputOtupFolder(n);
                }
            }
            else {
                node.setChildren(newFolders);
            }
        }
        else {
            for (TreeNode n : node.getChildren()) {
                buildInputOtupFolder(n);
            }
        }
    }

    public boolean isHasconvertedBluelinks() {
        return hasconvertedBluelinks;
    }

    /**
     * The bluelinks count as converted when the VPB tree already holds the first generated folder id (-2).
     */
    public void checkConvertedBluelinks() {
        try {
            this.convertBluelinkslock.lock();
            // Taking the same lock keeps the flag from changing while a conversion is running.
            hasconvertedBluelinks = treeManagerDelegate.getTreeNode(TREE_RESOURCE_TYPE.VPB).findNode(-2) != null ? true : false;
        }
        finally {
            this.convertBluelinkslock.unlock();
        }
    }

    /**
     * These setters supply the collaborators, and the methods above use them without null checks.
     */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void setDeskManager(DeskManager deskManager) {
        this.deskManager = deskManager;
    }

    public void setDataSourceProperties(DataSourceProperties dataSourceProperties) {
        this.dataSourceProperties = dataSourceProperties;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

    public void setTreeManagerDelegate(TreeManagerDelegate treeManagerDelegate) {
        this.treeManagerDelegate = treeManagerDelegate;
    }




}
