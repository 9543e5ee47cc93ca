/*
 * Manages virtual patchbays by keeping three things in step: a tree of folders and port nodes
 * (vpbTreeManagerImpl), the port entries held by the resource manager, and the box manager that
 * creates patchbays. A patchbay is a folder whose port nodes carry its hid, and several methods
 * read that hid from the first child. Adding, changing and removing a patchbay each update the
 * resources and the tree and clear the tree cache. Each then sends a blocking ports-update notice,
 * a non-blocking patchbay-table change for the hid, and reloads resources. Port label, description
 * and SW-P-08 edits look the port node up by tree ID first.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

import com.welvevia.hydramanager.app.deskmanagement.IpMaskResolver;
import com.welvevia.hydramanager.app.foldermanagement.GroupUpdateHolder;
import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.klv.KlvVirtualPatchbaysChangesCmd;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.VPBTreeTableEntry;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.Swp08Service;
import com.welvevia.hydramanager.service.TreeManager;
import com.welvevia.hydramanager.service.impl.NonBlockingNotifyUpdateCmdBehaviour;
import com.welvevia.hydramanager.service.impl.NotifyUpdateCmdBehaviour;
import com.welvevia.hydramanager.service.impl.SampleRateManager;
import com.welvevia.hydramanager.service.impl.VirtualPatchbaysChangesCmdBehaviour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class VirtualPatchbayDelegate {
    private static Logger logger = Logger.getLogger (VirtualPatchbayDelegate.class);

    /**
     * These collaborators are injected through the setters at the end; no constructor sets them,
     * so each one a method uses must be set before that method is called.
     */
    ResourceManager resourceManager;
    TreeManager vpbTreeManagerImpl;
    DeskManager deskManager;
    BoxManager boxManager;
    Swp08Service swp08Service;
    SampleRateManager sampleRateManager;

    private ConsoleMsgService consoleMsgService;

    /**
     * Clearing the cache first makes getTree rebuild from stored data, so callers get the current
     * patchbay folders rather than a cached copy.
     */
    List<TreeNode> getPatchbays () {
        vpbTreeManagerImpl.clearCache ();
        TreeNode root = vpbTreeManagerImpl.getTree ();
        return root.getChildren (true);
    }

    /**
     * Same result as getPatchbays, but it may come from the cached tree; use it only when the
     * cache is known to be current.
     */
    List<TreeNode> getPatchbaysCache () {
        TreeNode root = vpbTreeManagerImpl.getTree ();
        return root.getChildren (true);
    }

    /**
     * Appends to portsToAdd, in the order of ports, every port whose group ID equals group and
     * that is not already present. Each recursive call rescans the same list, and the contains
     * check stops it from adding a port twice, so the recursion ends once the group is exhausted.
     */
    private void addGroup (List<PortInfo> ports, List<PortInfo> portsToAdd, int group, int set) {
        for (PortInfo portInfo : ports) {
            if (portInfo.getTreeTableEntry ().getGroupID () == group && !portsToAdd.contains (portInfo)) {
                portsToAdd.add (portInfo);
                addGroup (ports, portsToAdd, group, portInfo.getTreeTableEntry ().getGroupSortOrder ());
            }
        }
    }

    /**
     * Builds the view of one patchbay folder. The ports are sorted with VPBPortInfoSorter, then
     * reordered so that all members of a group follow the group's first member. The folder and its
     * parent must both be found in the tree, since their names are read without checks.
     */
    public PatchbayTreeNode getPatchbayTreeNode (int nodeId) {
        long start = System.currentTimeMillis ();
        TreeNode parent = vpbTreeManagerImpl.findNode (nodeId);
        TreeNode vpbParent = vpbTreeManagerImpl.findNode (parent.getParentId ());

        // Copying into a new list lets the in-place sort run without reordering the list the tree
        // manager returned.
        List<PortInfo> ports = new ArrayList<PortInfo> (vpbTreeManagerImpl.getPortsOnly (nodeId));
        Collections.sort (ports, new VPBPortInfoSorter ());

        List<PortInfo> portsGrouped = new ArrayList<PortInfo> ();

        // Ports with group ID 0 or less are ungrouped and stay where the sort put them. Example:
        // sorted A(g0), B(g2), C(g1), D(g2) gives A, then B with D pulled forward, then C; D is
        // skipped later because it is already present, giving A, B, D, C.
        for (PortInfo portInfo : ports) {
            if (!portsGrouped.contains (portInfo)) {
                portsGrouped.add (portInfo);
                if (portInfo.getTreeTableEntry ().getGroupID () > 0) {
                    addGroup (ports, portsGrouped, portInfo.getTreeTableEntry ().getGroupID (),
                            portInfo.getTreeTableEntry ().getGroupSortOrder ());
                }
            }
        }

        long end = System.currentTimeMillis ();
        // The debug check avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled ()) {
            logger.debug ("Time to getPatchbayTreeNode  get--> " + (end - start));
        }

        start = System.currentTimeMillis ();
        end = System.currentTimeMillis ();
        if (logger.isDebugEnabled ()) {
            logger.debug ("Time to getPatchbayTreeNode sort--> " + (end - start));
        }
        // The view carries the containing folder's name, the patchbay folder's name and the
        // grouped ports.
        PatchbayTreeNode treeNode =
            new PatchbayTreeNode (nodeId, vpbParent.getName (), parent.getName (), portsGrouped);
        return treeNode;
    }

    /**
     * Creates a patchbay with numInputs inputs and numOutputs outputs under folder nodeId. The hid
     * passed to the box manager is built from the network bytes of the folder's desk mask address,
     * with unit 0. The box manager returns the new hid, a folder named label is created for it and
     * the hid's ports are placed in that folder. Returns the new folder's tree ID.
     */
    public int addPatchbay (int nodeId, String label, int numInputs, int numOutputs) {
        TreeNode parent = vpbTreeManagerImpl.findNode (nodeId);

        // The node at nodeId must hold a VPBTreeTableEntry; any other entry type throws
        // ClassCastException here.
        VPBTreeTableEntry vpTreeEntry = (VPBTreeTableEntry)parent.getTreeTableEntry ();

        int maskid = vpTreeEntry.getClientMaskId ();

        ClientMaskEntry maskEntry = deskManager.getById ((short)maskid);

        long ipddress = maskEntry.getAddress ();

        IpMaskResolver resolver = new IpMaskResolver ();

        String[] ipAddr = resolver.fromMask (ipddress);

        // Short.valueOf throws NumberFormatException unless the first two resolved parts are
        // decimal numbers in short range.
        VirtualHID virtualHID = new VirtualHID (Short.valueOf (ipAddr[0]), Short.valueOf (ipAddr[1]));
        virtualHID.setUnitId ((short)0);
        // The new patchbay runs at the network base sample rate with full default capabilities.
        SystemSampleRate networkDefaultSampleRate = sampleRateManager.getNetworkBaseSampleRate ();
        int newHid = boxManager.addVirtualPatchBay ((int)virtualHID.getHID (), numInputs, numOutputs, label,
                networkDefaultSampleRate, Capabilities.DEFAULT_FULL_CAPABILITIES);

        // Now update the resource manager and tree.
        TreeNode childNode = vpbTreeManagerImpl.createFolder (nodeId, label);
        // The folder gets exactly the ports the resource manager reports for newHid at this point,
        // so those ports must be registered by the time addVirtualPatchBay returns.
        Collection<HydraResourcePortsEntry> ports = resourceManager.getPortInfo (newHid);
        List<Integer> portIds = new ArrayList<Integer> ();
        for (HydraResourcePortsEntry port : ports) {
            portIds.add (port.getId ());
        }
        vpbTreeManagerImpl.multiAddPort (childNode.getID (), portIds);
        // Cleared after multiAddPort so the next getTree shows the new folder and its ports.
        vpbTreeManagerImpl.clearCache ();
        consoleMsgService.sendBlockingCommand (new NotifyUpdateCmdBehaviour (
                DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
        consoleMsgService.sendNonBlockingCommand (
                new VirtualPatchbaysChangesCmdBehaviour (KlvVirtualPatchbaysChangesCmd.TABLE_CHANGE.ADD, newHid));
        resourceManager.reloadResources ();
        return childNode.getID ();
    }

    /**
     * Returns the hid of the first resource, among those returned for deskLabel, whose hid has
     * both given network bytes. Returns -1 when the collection is empty or nothing matches. The
     * hid == -1 test ends the loop at the first match.
     */
    public int findHid (short networkByte1, short networkByte2, String deskLabel) {
        int hid = -1;

        Collection<HydraResourceEntry> resources = resourceManager.getResourcesByUserName (deskLabel);

        Iterator<HydraResourceEntry> resourcesIter = resources.iterator ();


        while (resourcesIter.hasNext () && hid == -1) {
            HydraResourceEntry resourceEntry = resourcesIter.next ();

            VirtualHID virtualHID = new VirtualHID (resourceEntry.getHid ());

            if (virtualHID.getNetworkByte1 () == networkByte1 && virtualHID.getNetworkByte2 () == networkByte2) {
                hid = resourceEntry.getHid ();
            }
        }

        return hid;
    }

    /**
     * Gives the two network bytes joined by a dash; network bytes 10 and 3 give "10-3".
     */
    public String getNetworkAddressFromHid (int Hid) {
        VirtualHID virtualHID = new VirtualHID (Hid);
        return virtualHID.getNetworkByte1 () + "-" + virtualHID.getNetworkByte2 ();
    }

    /**
     * The asserts run only when assertions are enabled. Without them, an unknown node fails with
     * NullPointerException and an empty folder with IndexOutOfBoundsException. The first child is
     * taken to be a port node.
     */
    public int findHidNode (int node) {
        TreeNode blueLinkNode = vpbTreeManagerImpl.findNode (node);
        assert blueLinkNode != null : " blueLinkNode not found ";
        assert (blueLinkNode.getChildren ().size () > 0) : " blueLinkNode hasa not ports ";
        TreeNode blueLinkPortNode = blueLinkNode.getChildren ().get (0);
        return blueLinkPortNode.getPortEntry ().getHid ();
    }

    public TreeNode getNode (int nodeId) {
        return vpbTreeManagerImpl.findNode (nodeId);
    }

    /**
     * Resizes and relabels patchbay nodeId in several steps. If the label changed, every existing
     * port is renamed. Ports are then added or removed on the resource manager until there are
     * newInputs inputs and newOutputs outputs, and the folder is made to match. The returned view
     * is built, the folder is renamed, and the UPDATE change is sent for the hid.
     */
    public PatchbayTreeNode changePatchbay (int nodeId, String newLabel, int newInputs, int newOutputs) {
        vpbTreeManagerImpl.clearCache (); // the tree as stored, as in removePatchbay
        TreeNode parent = vpbTreeManagerImpl.findNode (nodeId);
        TreeNode vpbParent = vpbTreeManagerImpl.findNode (parent.getParentId ());

        ArrayList<TreeNode> currentInputs = parent.getInputPorts ();
        ArrayList<TreeNode> currentOutputs = parent.getOutputPorts ();
        // by port number (the folder's order is the query's): shrinking drops the highest numbers
        Comparator<TreeNode> byPort = Comparator.comparingInt (n -> n.getPortEntry ().getPortId ());
        currentInputs.sort (byPort);
        currentOutputs.sort (byPort);
        // The patchbay must have at least one port node, because its hid comes from the first
        // child.
        int hid = parent.getChildren ().get (0).getPortEntry ().getHid ();

        parent.getOutputPorts ();
        List<HydraResourcePortsEntry> removePorts = new ArrayList<HydraResourcePortsEntry> ();
        List<HydraResourcePortsEntry> addPorts = new ArrayList<HydraResourcePortsEntry> ();
        List<Integer> removeNodes = new ArrayList<Integer> ();

        //if we have a label change the ports
        if (!newLabel.equals (parent.getName ())) {
            HydraResourcePortsEntry[] changeEntries =
                    new HydraResourcePortsEntry[currentInputs.size () + currentOutputs.size ()];

            for (int i = 0; i < currentInputs.size (); i++) {
                TreeNode treeNode = currentInputs.get (i);
                changeEntries[i] = treeNode.getPortEntry ();
                changeEntries[i].setDefaultName (
                        String.format ("%s-%03d", newLabel, treeNode.getPortEntry ().getPortId () + 1));
                changeEntries[i].setDefaultDescription (
                        String.format ("%s-%03d", newLabel, treeNode.getPortEntry ().getPortId () + 1));
            }

            for (int i = 0; i < currentOutputs.size (); i++) {
                TreeNode treeNode = currentOutputs.get (i);
                changeEntries[currentInputs.size () + i] = treeNode.getPortEntry ();
                changeEntries[currentInputs.size () + i].setDefaultName (
                        String.format ("%s-%03d", newLabel, treeNode.getPortEntry ().getPortId () + 1));
                changeEntries[currentInputs.size () + i].setDefaultDescription (
                        String.format ("%s-%03d", newLabel, treeNode.getPortEntry ().getPortId () + 1));
            }

            // The patchbay's own default name takes the new label as well.
            resourceManager.setDefaultName (hid, newLabel);
            resourceManager.setPortDefaultNameAndDescription (changeEntries);


        }

        // New input numbers continue from the current input count, and each new port is paired
        // with a neighbour. Example growing 3 to 5: c=3 gets port 3, assoc 1, assocPort 2; c=4
        // gets port 4, assoc 0, assocPort 5. Their names end in -004 and -005.
        if (newInputs > currentInputs.size ()) {
            short portCount = (short)currentInputs.size ();
            for (int c = currentInputs.size (); c < newInputs; c++) {
                HydraResourcePortsEntry h = new HydraResourcePortsEntry ();
                h.setSlotId ((short)0);
                h.setAssoc ((short)(c % 2));
                h.setAssocHid (hid);
                h.setAssocStyle ((short)1);
                h.setAssocPort ((short)(c % 2 == 0 ? portCount + 1 : portCount - 1));
                h.setHid (hid);
                h.setPortId (portCount++);
                h.setDefaultName (String.format ("%s-%03d", newLabel, c + 1));
                h.setUserName ("");
                h.setDefaultDescription (String.format ("%s-%03d", newLabel, c + 1));
                h.setUserDescription ("");
                h.setTypeId ((short)IOType.INVALID.ordinal ());
                h.setStyleId ((short)IOStyle.VPI.ordinal ());
                addPorts.add (h);
            }
        } else if (newInputs < currentInputs.size ()) {
            short portCount = (short)(currentInputs.size () - 1);
            for (int c = currentInputs.size () - 1; c >= newInputs; c--) {
                removePorts.add (currentInputs.get (c).getPortEntry ());
                removeNodes.add (currentInputs.get (c).getID ());
            }
        }

        // Outputs follow the same numbering and pairing rules as inputs, counted from the output
        // count alone, but with style VPO.
        if (newOutputs > currentOutputs.size ()) {
            short portCount = (short)currentOutputs.size ();
            for (int c = currentOutputs.size (); c < newOutputs; c++) {
                HydraResourcePortsEntry h = new HydraResourcePortsEntry ();
                h.setSlotId ((short)0);
                h.setAssoc ((short)(c % 2));
                h.setAssocHid (hid);
                h.setAssocStyle ((short)1);
                h.setAssocPort ((short)(c % 2 == 0 ? portCount + 1 : portCount - 1));
                h.setHid (hid);
                h.setPortId (portCount++);
                h.setDefaultName (String.format ("%s-%03d", newLabel, c + 1));
                h.setUserName ("");
                h.setDefaultDescription (String.format ("%s-%03d", newLabel, c + 1));
                h.setUserDescription ("");
                h.setTypeId ((short)IOType.INVALID.ordinal ());
                h.setStyleId ((short)IOStyle.VPO.ordinal ());
                addPorts.add (h);
            }
        } else if (newOutputs < currentOutputs.size ()) {
            short portCount = (short)(currentOutputs.size () - 1);
            for (int c = currentOutputs.size () - 1; c >= newOutputs; c--) {
                removePorts.add (currentOutputs.get (c).getPortEntry ());
                removeNodes.add (currentOutputs.get (c).getID ());
            }
        }

        // Removals are applied before additions, and both calls run even when their arrays are
        // empty.
        resourceManager.removePorts (removePorts.toArray (new HydraResourcePortsEntry[removePorts.size ()]));
        resourceManager.put (addPorts.toArray (new HydraResourcePortsEntry[addPorts.size ()]));
        // the removed ports leave the patchbay's folder too
        if (removeNodes.size () > 0) {
            vpbTreeManagerImpl.multiRemovePort (removeNodes);
        }

        // At this point we now we have removed ports from the resource manager, so lets add add them to the treeModel
        ArrayList<Integer> existingPortIds = new ArrayList<Integer> ();
        for (TreeNode node : currentInputs) {
            existingPortIds.add (node.getPortEntry ().getId ());
        }
        for (TreeNode node : currentOutputs) {
            existingPortIds.add (node.getPortEntry ().getId ());
        }

        ArrayList<Integer> addedPortIds = new ArrayList<Integer> ();
        Collection<HydraResourcePortsEntry> hidPorts = resourceManager.getPortInfo (hid);
        for (HydraResourcePortsEntry port : hidPorts) {
            addedPortIds.add (port.getId ());
        }

        addedPortIds.removeAll (existingPortIds);
        if (addedPortIds.size () > 0) {
            vpbTreeManagerImpl.multiAddPort (parent.getID (), addedPortIds);
        }
        // Cleared so getPortsOnly reflects the ports added and removed above.
        vpbTreeManagerImpl.clearCache ();

        List<PortInfo> portsInfos = new ArrayList<PortInfo> (vpbTreeManagerImpl.getPortsOnly (nodeId));
        Collections.sort (portsInfos, new VPBPortInfoSorter ());

        // This is built before changePatchLabel renames the folder, so it takes the new label.
        PatchbayTreeNode treePatchNode =
            new PatchbayTreeNode (nodeId, vpbParent.getName (), newLabel, portsInfos);
        // Now we have added ports to the tree model, call change patchbay label the tree.
        changePatchLabel (parent.getID (), newLabel);

        // Same order as addPatchbay: blocking ports update, then the non-blocking UPDATE change
        // for this hid, then the resource reload.
        consoleMsgService.sendBlockingCommand (new NotifyUpdateCmdBehaviour (
                DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
        consoleMsgService.sendNonBlockingCommand (new VirtualPatchbaysChangesCmdBehaviour (
                KlvVirtualPatchbaysChangesCmd.TABLE_CHANGE.UPDATE, hid));
        resourceManager.reloadResources ();

        return treePatchNode;
    }

    /**
     * Renames only the tree folder; resource names are changed by changePatchbay.
     */
    public void changePatchLabel (int nodeID, String label) {
        vpbTreeManagerImpl.renameFolder (nodeID, label);
    }

    /**
     * Removes the patchbay's resources, using the hid of its first child, and deletes its folder.
     * An empty folder is still deleted, no resource is removed, and the DELETE change goes out
     * with hid -1. Unlike add and change, resources are reloaded here before the notices are sent.
     */
    public void removePatchbay (int nodeId) {
        int hid = -1;
        // the tree as stored: the Access Rights screen puts the cached tree's ports under Inputs/Outputs folders
        vpbTreeManagerImpl.clearCache ();
        TreeNode parent = vpbTreeManagerImpl.findNode (nodeId);
        if (parent.getChildren ().size () > 0) {
            TreeNode firstChild = parent.getChildren ().get (0);
            hid = firstChild.getPortEntry ().getHid ();
            resourceManager.remove (hid);
        }
        vpbTreeManagerImpl.deleteFolder (nodeId);
        resourceManager.reloadResources ();
        consoleMsgService.sendBlockingCommand (new NotifyUpdateCmdBehaviour (
                DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
        consoleMsgService.sendNonBlockingCommand (new VirtualPatchbaysChangesCmdBehaviour (
                KlvVirtualPatchbaysChangesCmd.TABLE_CHANGE.DELETE, hid));
    }


    /**
     * Each label's node must be a port node. The same user name is written for that port number
     * under both VPI and VPO on the node's hid. The notice, reload and cache clear run once after
     * the loop and only for a non-empty list, and the notice here is non-blocking.
     */
    public void setPortLabel (List<VPBLabel> labels) {
        int hid = -1;
        for (VPBLabel vpbLabel : labels) {
            TreeNode node = vpbTreeManagerImpl.findNode (vpbLabel.getNodeId ());
            hid = node.getPortEntry ().getHid ();
            short port = node.getPortEntry ().getPortId ();
            short style = node.getPortEntry ().getStyleId ();
            // Set the label for both the VPI and VPO styles.
            resourceManager.setPortUserName (hid, port, IOStyle.VPI.ordinal (), vpbLabel.getLabel ());
            resourceManager.setPortUserName (hid, port, IOStyle.VPO.ordinal (), vpbLabel.getLabel ());
        }
        if (labels.size () > 0) {
            consoleMsgService.sendNonBlockingCommand (new NonBlockingNotifyUpdateCmdBehaviour (
                    DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
            resourceManager.reloadResources ();
            vpbTreeManagerImpl.clearCache ();
        }
    }

    /**
     * Follows setPortLabel's pattern for user descriptions: both styles for each port, then one
     * non-blocking notice, a reload and a cache clear when the list is non-empty.
     */
    public void setPortDescription (List<VPBDescription> poDescriptions) {
        int hid = -1;
        for (VPBDescription loDescription : poDescriptions) {
            TreeNode node = vpbTreeManagerImpl.findNode (loDescription.getNodeId ());
            hid = node.getPortEntry ().getHid ();
            short port = node.getPortEntry ().getPortId ();
            short style = node.getPortEntry ().getStyleId ();
            // Set the description for both the VPI and VPO styles.
            resourceManager.setPortUserDescription (hid, port, IOStyle.VPI.ordinal (), loDescription.getDescription ());
            resourceManager.setPortUserDescription (hid, port, IOStyle.VPO.ordinal (), loDescription.getDescription ());
        }
        if (poDescriptions.size () > 0) {
            consoleMsgService.sendNonBlockingCommand (new NonBlockingNotifyUpdateCmdBehaviour (
                    DataSourceUpdateTypes.HYDRA_RESOURCE_PORTS_UPDATE));
            resourceManager.reloadResources ();
            vpbTreeManagerImpl.clearCache ();
        }
    }

    /**
     * VPO ports update the source matrix and all other styles the destination matrix. This is the
     * inverse test of the level and ID setters, which check for VPI, but it splits VPI and VPO the
     * same way.
     */
    public void setSwpMatrix (int nodeId, int val) {
        TreeNode node = vpbTreeManagerImpl.findNode (nodeId);
        int hid = node.getPortEntry ().getHid ();
        short port = node.getPortEntry ().getPortId ();
        short style = node.getPortEntry ().getStyleId ();
        if (style == IOStyle.VPO.ordinal ()) {
            swp08Service.updateSrcMatrix (hid, port, val);
        } else {
            swp08Service.updateDstMatrix (hid, port, val);
        }
    }

    /**
     * VPI ports set the destination level, and any other style the source level.
     */
    public void setSwpLevel (int nodeId, int val) {
        TreeNode node = vpbTreeManagerImpl.findNode (nodeId);
        int hid = node.getPortEntry ().getHid ();
        short port = node.getPortEntry ().getPortId ();
        short style = node.getPortEntry ().getStyleId ();
        if (style == IOStyle.VPI.ordinal ()) {
            swp08Service.updateDstLevel (hid, port, val);
        } else {
            swp08Service.updateSrcLevel (hid, port, val);
        }
    }

    /**
     * VPI ports set the destination ID, and any other style the source ID.
     */
    public void setSwpId (int nodeId, int val) {
        TreeNode node = vpbTreeManagerImpl.findNode (nodeId);
        int hid = node.getPortEntry ().getHid ();
        short port = node.getPortEntry ().getPortId ();
        short style = node.getPortEntry ().getStyleId ();
        if (style == IOStyle.VPI.ordinal ()) {
            swp08Service.updateDstId (hid, port, val);
        } else {
            swp08Service.updateSrcId (hid, port, val);
        }
    }


    /**
     * Deletes the destination mapping for a VPI port and the source mapping otherwise.
     */
    public void deleteSwpEntry (int nodeId) {
        TreeNode node = vpbTreeManagerImpl.findNode (nodeId);
        int hid = node.getPortEntry ().getHid ();
        short port = node.getPortEntry ().getPortId ();
        short style = node.getPortEntry ().getStyleId ();
        if (style == IOStyle.VPI.ordinal ()) {
            swp08Service.deleteDstMapping (hid, port);
        } else {
            swp08Service.deleteSrcMapping (hid, port);
        }
    }

    /**
     * Passed straight to the tree manager; no cache clear or notice is sent here.
     */
    public void addToGroup (List<GroupUpdateHolder> groupUpdateHolders) {
        vpbTreeManagerImpl.addToGroup (groupUpdateHolders);
    }

    /**
     * Passed straight to the tree manager, like addToGroup, with no cache clear or notice.
     */
    public void removeFromGroup (List<GroupUpdateHolder> groupUpdateHolders) {
        vpbTreeManagerImpl.removeFromGroup (groupUpdateHolders);
    }

    public void setResourceManager (ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void setVpbTreeManagerImpl (TreeManager vpbTreeManagerImpl) {
        this.vpbTreeManagerImpl = vpbTreeManagerImpl;
    }

    public void setDeskManager (DeskManager deskManager) {
        this.deskManager = deskManager;
    }

    public void setBoxManager (BoxManager boxManager) {
        this.boxManager = boxManager;
    }

    public void setConsoleMsgService (ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

    public Swp08Service getSwp08Service () {
        return swp08Service;
    }

    public void setSwp08Service (Swp08Service swp08Service) {
        this.swp08Service = swp08Service;
    }

    public void setSampleRateManager (SampleRateManager sampleRateManager) {
        this.sampleRateManager = sampleRateManager;
    }
}
