/*
 * Serves the patching screen: it reads the "cmd" request parameter, runs one handler, and returns
 * the name of a view. Each handler either builds data for display or sends patch, unpatch, move,
 * lock or audio-control commands through PatchManager, and puts its results on request attributes.
 * Port listings come from TreeManagerDelegate and are grouped into GroupedPortPatchBean lists by
 * tree group id. Each bean in a group links to the ports it is patched to, as reported by
 * PatchManager. Audio-control changes also go to a per-session PatchUpdateResolver and, if one is
 * in the session, to a BoxUpdateUpdateResolver. All collaborators come in through setters, and
 * init can only run once the PatchManager has been set, because it calls straight into it.
 */
package com.welvevia.hydramanager.app.patching;

import com.welvevia.hydramanager.app.portlabels.BoxUpdateUpdateResolver;
import com.welvevia.hydramanager.app.portlabels.PortLabelDelegate;
import com.welvevia.hydramanager.comms.adv.DestPortInfo;
import com.welvevia.hydramanager.domain.BluelinkPortBag;
import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.FakeTreeNode;
import com.welvevia.hydramanager.domain.GroupedPortPatchBean;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.InfoData;
import com.welvevia.hydramanager.domain.OutputConflictDisplayData;
import com.welvevia.hydramanager.domain.PatchEntry;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.RemotePortSourceDestinationHolder;
import com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.domain.portlabels.InputControlAESUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.InputControlsMicLineUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.InputSharedUpdateEvent;
import com.welvevia.hydramanager.service.PatchManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.impl.TreeManagerDelegate;
import com.welvevia.hydramanager.service.impl.UnpatchHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * One instance serves every request, so its fields are shared across requests and sessions. The
 * only per-user state lives in the HTTP session objects the handlers look up.
 */
public class PatchingController implements Controller {

    /**
     * Supplies the resource list added to every response, the label search used by searchTrail,
     * and the audio input entries re-read after a control change.
     */
    ResourceManager resourceManager;

    /**
     * Used only by handleAudioControls, to write SRC, phantom power, shared and gain values for a
     * box port.
     */
    PortLabelDelegate portLabelDelegate;

    /**
     * Source of tree branches, breadcrumb paths, port collections and the input/output checks used
     * to decide which folders to show.
     */
    private TreeManagerDelegate treeManagerDelegate;
    /**
     * Answers patch queries and runs patch, unpatch, lock and conflict commands. The same instance
     * is also handed to every session's PatchUpdateResolver.
     */
    private PatchManager patchManager;

    static final  Logger LOGGER = Logger.getLogger(PatchingController.class);

    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String nextPage = doIt(request, response);
        org.springframework.web.servlet.ModelAndView modelAndView = new org.springframework.web.servlet.ModelAndView(nextPage);

        modelAndView.addObject("resources", resourceManager.getResources());

        return modelAndView;
    }

    /**
     * Passes straight to the PatchManager, so setPatchManager must have been called before this
     * runs.
     */
    public void init() {
        patchManager.init();
    }

    /**
     * A missing cmd is treated as ShowPage, and the names are compared case-insensitively, so
     * "patch" and "PATCH" both reach patch. Any unknown command also falls back to the full page,
     * so a misspelt cmd shows the page instead of raising an error.
     */
    private String doIt(HttpServletRequest request, HttpServletResponse response) {
        String cmd = request.getParameter("cmd");

        if (cmd == null) {
            cmd = "ShowPage";
        }

        if ("ShowPage".equalsIgnoreCase(cmd)) {
            return showPage(request);
        }

        if ("GetTrail".equalsIgnoreCase(cmd)) {
            return getTrail(request);
        }

        if ("SearchTrail".equalsIgnoreCase(cmd)) {
            return searchTrail(request);
        }

        if ("FindPatch".equalsIgnoreCase(cmd)) {
            return findPatch(request);
        }

        if ("Patch".equalsIgnoreCase(cmd)) {
            return patch(request);
        }

        if ("UnPatch".equalsIgnoreCase(cmd)) {
            return unPatch(request);
        }

        if ("MovePatch".equalsIgnoreCase(cmd)) {
            return movePatch(request);
        }

        if ("Lock".equalsIgnoreCase(cmd)) {
            return lock(request);
        }

        if ("Unlock".equalsIgnoreCase(cmd)) {
            return unlock(request);
        }

        if ("LoadOpConflicts".equalsIgnoreCase(cmd)) {
            return loadOpConflicts(request);
        }

        if ("AudioControls".equalsIgnoreCase(cmd)) {
            return handleAudioControls(request);
        }

        return showPage(request);
    }

    private String showPage(HttpServletRequest request) {
        // Shows the tree for every resource type and returns the main "patching" view.
        request.setAttribute("tree", treeManagerDelegate.getBranches(TREE_RESOURCE_TYPE.ALL));
        return "patching";
    }

    /**
     * nodeId and CurrentResourceType must both be decimal integers; the type is used as an index
     * into TREE_RESOURCE_TYPE.values(). For example "0" selects the first constant, a value past
     * the last constant throws ArrayIndexOutOfBoundsException, and non-numeric text throws
     * NumberFormatException.
     */
    private String getTrail(HttpServletRequest request) {

        String idStr = request.getParameter("nodeId");
        String endpoint = request.getParameter("endPoint");

        String resourceType = request.getParameter("CurrentResourceType");
        TREE_RESOURCE_TYPE resType = TREE_RESOURCE_TYPE.values()[Integer.parseInt(resourceType)];

        List<TreeNode> path = treeManagerDelegate.findPath(Integer.parseInt(idStr), resType);
        // The last node in the path is the one requested, so findPath has to return at least one
        // node.
        TreeNode targetNode = path.get(path.size() - 1);
        Collection<PortInfo> ports = treeManagerDelegate.getPortsOnly(Integer.parseInt(idStr), resType);

        request.setAttribute("path", path);
        // Called only so that the session's PatchUpdateResolver exists before the trail is shown;
        // the returned resolver is not used here.
        getPatchUpdateResolver(request);
        // If the node holds ports, they are listed and grouped. Otherwise the node is treated as a
        // folder and its child folders are listed instead.
        if (ports.size() > 0) {
            // A BluelinkPortBag collection is reported to the view as "patchbays"; any other port
            // collection is reported as "ports".
            request.setAttribute("type", ports instanceof BluelinkPortBag ? "patchbays" : "ports");
            List<GroupedPortPatchBean> portPatchEntryGroups = createGroupPortPatchBeanList(ports, endpoint);
            request.setAttribute("ports", portPatchEntryGroups);
        } else {
            request.setAttribute("type", "folder");
            ArrayList<TreeTableEntry> f = new ArrayList<TreeTableEntry>();
            // A child is listed only if it has ports facing the chosen end. For "src", a VPB child
            // must have outputs and any other child must have inputs; for "dst" it is the other
            // way round. Any other endpoint value lists no folders at all.
            for (TreeNode n : targetNode.getChildren(true)) {
                boolean hasFolder = false;
                if ("src".equals(endpoint)) {
                    if (n.getTreeTableEntry().getResourceType() == TREE_RESOURCE_TYPE.VPB) {
                        hasFolder = treeManagerDelegate.hasOutputs(n.getID(), n.getTreeTableEntry().getResourceType());
                    } else {
                        hasFolder = treeManagerDelegate.hasInputs(n.getID(), n.getTreeTableEntry().getResourceType());
                    }
                } else if ("dst".equals(endpoint)) {
                    if (n.getTreeTableEntry().getResourceType() == TREE_RESOURCE_TYPE.VPB) {
                        hasFolder = treeManagerDelegate.hasInputs(n.getID(), n.getTreeTableEntry().getResourceType());
                    } else {
                        hasFolder = treeManagerDelegate.hasOutputs(n.getID(), n.getTreeTableEntry().getResourceType());
                    }
                }
                if (hasFolder) {
                    f.add(n.getTreeTableEntry());
                }
            }
            request.setAttribute("folders", f);
        }
        return "xml/crumbTrail";
    }

    /**
     * Walks the ports in collection order. A group id of 0 means the port is ungrouped, so each
     * such port gets its own group. For a non-zero id, a probe group with that id and an empty
     * list is used with contains/indexOf, so matching relies on how GroupedPortPatchBean defines
     * equality. For example, group ids 0,3,0,3 give [0:{p1}], [3:{p2,p4}], [0:{p3}].
     */
    private List<GroupedPortPatchBean> createGroupPortPatchBeanList(Collection<PortInfo> portList, String endpoint) {
        ArrayList<GroupedPortPatchBean> portPatchEntryGroups = new ArrayList<GroupedPortPatchBean>();
        for (PortInfo portInfo : portList) {
            TreeTableEntry entry = portInfo.getTreeTableEntry();
            int groupIndex = entry.getGroupID();
            if (groupIndex == 0) {
                addNewGroupedPortPatchBean(portPatchEntryGroups, portInfo, entry, groupIndex, endpoint);
            } else {
                List<PortPatchBean> listToAdd = new ArrayList<PortPatchBean>();
                GroupedPortPatchBean groupedPortPatchBean = new GroupedPortPatchBean(groupIndex, listToAdd);

                if (portPatchEntryGroups.contains(groupedPortPatchBean)) {
                    GroupedPortPatchBean existingGroupedPortPatchBean = portPatchEntryGroups.get(portPatchEntryGroups.indexOf(groupedPortPatchBean));

                    // These are the same fields that addNewGroupedPortPatchBean sets, so any
                    // change to one must be made in both.
                    PortPatchBean patchBean = new PortPatchBean();
                    patchBean.setEndPoint(endpoint);
                    patchBean.setBoxId(portInfo.getBoxEntry().getHid());
                    patchBean.setPortId(entry.getPortId());
                    patchBean.setNodeId(entry.getNodeID());
                    patchBean.setLabel(portInfo.getHydraResourcePortsEntry().getName());
                    patchBean.setDescription(portInfo.getHydraResourcePortsEntry().getDescription());
                    patchBean.setType(portInfo.getHydraResourcePortsEntry().getTypeString());
                    patchBean.setStyle(portInfo.getHydraResourcePortsEntry().getStyleId());
                    patchBean.setGroupId(portInfo.getTreeTableEntry().getGroupID());
                    patchBean.setGroupSortId(portInfo.getTreeTableEntry().getGroupSortOrder());
                    patchBean.setPortNumber(portInfo.getHydraResourcePortsEntry().getPortId());
                    patchBean.setDisabled(portInfo.getHydraResourcePortsEntry().isDisabled());
                    patchBean.setHydraPortsAudioInputEntry(portInfo.getHydraResourcePortsEntry().getHydraPortsAudioInputEntry());

                    // Only the exact, case-sensitive string "src" takes this branch. A source
                    // links to every destination of every patch entry it feeds; null destinations
                    // are skipped. A destination with no port entry gets the fallback label and
                    // keeps its default port number and disabled flag.
                    if (endpoint.equals("src")) {
                        Collection<PatchEntry> patchEntrys = patchManager.getDestinations(entry.getPortId());
                        for (PatchEntry patch : patchEntrys) {
                            for (int i = 0; i < patch.getDstPorts().size(); i++) {
                                DestPortInfo destPortInfo = patch.getDstPorts().get(i);
                                if (destPortInfo != null) {
                                    int portId = destPortInfo.getPortId();
                                    HydraResourcePortsEntry hydraResourcePortsEntry = destPortInfo.getHydraResourcePortsEntry();
                                    PortPatchBean pb = new PortPatchBean();

                                    String name = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "H Not Found";
                                    pb.setLabel(name);
                                    pb.setPortId(portId);

                                    pb.setPatchResponseStatus(destPortInfo.getPatchResponseStatus());

                                    patchBean.addLink(pb);

                                    if (hydraResourcePortsEntry != null) {
                                        pb.setPortNumber(hydraResourcePortsEntry.getPortId());
                                        pb.setDisabled(hydraResourcePortsEntry.isDisabled());
                                        // The flags are ORed, so the source bean ends up disabled
                                        // if its own port or any linked destination is disabled.
                                        patchBean.setDisabled(patchBean.isDisabled() || pb.isDisabled());
                                    }
                                }
                            }
                        }
                    } else {
                        // A destination has a single link, to its source. The link's label is the
                        // patch entry's source label, and the bean's node id is set to this
                        // destination's tree node id.
                        PatchEntry patchEntry = patchManager.getSource(entry.getPortId());
                        HydraResourcePortsEntry hydraResourcePortsEntry = patchEntry.getHydraResourcePortsEntry();

                        PortPatchBean pb = new PortPatchBean();

                        String name = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "";
                        pb.setLabel(patchEntry.getSourceLabel());
                        pb.setPortId(patchEntry.getSrcPort());
                        pb.setNodeId(entry.getNodeID());
                        pb.setPatchResponseStatus(patchEntry.getPatchResponseStatus());
                        patchBean.addLink(pb);

                        if (hydraResourcePortsEntry != null) {
                            pb.setPortNumber(hydraResourcePortsEntry.getPortId());
                            pb.setDisabled(hydraResourcePortsEntry.isDisabled());
                            pb.setStyle(hydraResourcePortsEntry.getStyleId());
                            // Here the bean's disabled flag is set to the source port's flag,
                            // replacing the value copied from its own port. When the source has no
                            // port entry, the bean keeps its own flag.
                            patchBean.setDisabled(hydraResourcePortsEntry.isDisabled());
                        }
                    }
                    LOGGER.debug("createGroupPortPatchBeanList  patchBean " + patchBean);
                    // Appending to the group found earlier keeps the members of a group in the
                    // order the input collection gives them.
                    existingGroupedPortPatchBean.getPortPatchEntrys().add(patchBean);
                } else {
                    addNewGroupedPortPatchBean(portPatchEntryGroups, portInfo, entry, groupIndex, endpoint);
                }
            }
        }

        return portPatchEntryGroups;
    }

    /**
     * Builds the bean for one port, with the same source/destination links as the merge path
     * above. It then wraps the bean in a new single-member group, appended to the end of the list.
     */
    private void addNewGroupedPortPatchBean(ArrayList<GroupedPortPatchBean> portPatchEntryGroups, PortInfo portInfo,
                                            TreeTableEntry entry, int groupIndex, String endpoint) {
        List<PortPatchBean> newEntryToAdd = new ArrayList<PortPatchBean>();
        PortPatchBean patchBean = new PortPatchBean();
        //this is part that is particular to the endpoint.
        patchBean.setEndPoint(endpoint);
        patchBean.setBoxId(portInfo.getBoxEntry().getHid());
        patchBean.setPortId(entry.getPortId());
        patchBean.setNodeId(entry.getNodeID());
        patchBean.setLabel(portInfo.getHydraResourcePortsEntry().getName());
        patchBean.setDescription(portInfo.getHydraResourcePortsEntry().getDescription());
        patchBean.setType(portInfo.getHydraResourcePortsEntry().getTypeString());
        patchBean.setStyle(portInfo.getHydraResourcePortsEntry().getStyleId());
        patchBean.setGroupId(portInfo.getTreeTableEntry().getGroupID());
        patchBean.setGroupSortId(portInfo.getTreeTableEntry().getGroupSortOrder());
        patchBean.setPortNumber(portInfo.getHydraResourcePortsEntry().getPortId());
        patchBean.setDisabled(portInfo.getHydraResourcePortsEntry().isDisabled());
        patchBean.setHydraPortsAudioInputEntry(portInfo.getHydraResourcePortsEntry().getHydraPortsAudioInputEntry());
        // Compared with case-sensitive equals, so any endpoint other than exactly "src", including
        // null-safe values like "dst", takes the destination branch.
        if (endpoint.equals("src")) {

            Collection<PatchEntry> patchEntrys = patchManager.getDestinations(entry.getPortId());
            for (PatchEntry patch : patchEntrys) {
                for (int i = 0; i < patch.getDstPorts().size(); i++) {
                    DestPortInfo destPortInfo = patch.getDstPorts().get(i);
                    if (destPortInfo != null) {
                        int portId = destPortInfo.getPortId();
                        HydraResourcePortsEntry hydraResourcePortsEntry = destPortInfo.getHydraResourcePortsEntry();
                        PortPatchBean pb = new PortPatchBean();

                        String name = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "H Not Found";
                        pb.setLabel(name);
                        pb.setPortId(portId);

                        pb.setPatchResponseStatus(destPortInfo.getPatchResponseStatus());

                        patchBean.addLink(pb);

                        if (hydraResourcePortsEntry != null) {
                            pb.setPortNumber(hydraResourcePortsEntry.getPortId());
                            pb.setDisabled(hydraResourcePortsEntry.isDisabled());
                            // A disabled destination marks the source bean disabled; once true,
                            // the flag stays true for the remaining links.
                            patchBean.setDisabled(patchBean.isDisabled() || hydraResourcePortsEntry.isDisabled());
                        }
                    }
                }
            }
        } else {
            PatchEntry patchEntry = patchManager.getSource(entry.getPortId());
            HydraResourcePortsEntry hydraResourcePortsEntry = patchEntry.getHydraResourcePortsEntry();

            PortPatchBean pb = new PortPatchBean();

            String name = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "";
            pb.setLabel(patchEntry.getSourceLabel());
            pb.setPortId(patchEntry.getSrcPort());
            pb.setPatchResponseStatus(patchEntry.getPatchResponseStatus());
            patchBean.addLink(pb);

            if (hydraResourcePortsEntry != null) {
                pb.setPortNumber(hydraResourcePortsEntry.getPortId());
                pb.setDisabled(hydraResourcePortsEntry.isDisabled());
                pb.setStyle(hydraResourcePortsEntry.getStyleId());
                // As in the merge path, the bean's own disabled flag is replaced by the source
                // port's flag.
                patchBean.setDisabled(hydraResourcePortsEntry.isDisabled());
            }
        }
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("addNewGroupedPortPatchBean  PatchBean " + patchBean);
        newEntryToAdd.add(patchBean);
        // Each call adds exactly one new group, even when a group with the same id is already in
        // the list.
        portPatchEntryGroups.add(new GroupedPortPatchBean(groupIndex, newEntryToAdd));
    }


    /**
     * Finds ports whose labels match searchString and shows them as a flat result under the
     * breadcrumb of lastNodeId. A fake trailing node describes the outcome.
     */
    private String searchTrail(HttpServletRequest request) {
        String searchString = request.getParameter("searchString");
        String endpoint = request.getParameter("endPoint");

        String resourceType = request.getParameter("CurrentResourceType");
        String searchType = request.getParameter("searchType");
        String lastNodeId = request.getParameter("lastNodeId");
        TREE_RESOURCE_TYPE resType = TREE_RESOURCE_TYPE.values()[Integer.parseInt(resourceType)];


        Collection<HydraResourcePortsEntry> hydraResourceCollection = resourceManager.findPorts(searchString);
        ArrayList<PortInfo> portList = new ArrayList<PortInfo>();

        // Only searchType "Ports" (in any case) searches port labels. Any other value searches VPB
        // entries, which changes both the lookup type and the "no match" wording.
        TREE_RESOURCE_TYPE searchResType = searchType.equalsIgnoreCase("Ports") ? TREE_RESOURCE_TYPE.PORTS : TREE_RESOURCE_TYPE.VPB;
        for (HydraResourcePortsEntry h : hydraResourceCollection) {
            PortInfo i = treeManagerDelegate.getPortInfo(h, searchResType);
            // A match is kept only if it resolves to tree info that has a box and a non-zero tree
            // port id. Matches that fail this test are dropped silently.
            if (i != null && i.getBoxEntry() != null && i.getTreeTableEntry().getPortId() != 0) {
                portList.add(i);
            }
        }

        // The returned path has a node added to it next, so findPath must return a list that
        // accepts additions.
        List<TreeNode> path = treeManagerDelegate.findPath(Integer.valueOf(lastNodeId), resType);

        if (portList.size() > 0) {
            // The search text is put into the label exactly as it was received.
            path.add(new FakeTreeNode("Search results for '" + searchString + "'"));
        } else {
            if (searchResType == TREE_RESOURCE_TYPE.PORTS)
                path.add(new FakeTreeNode("No Port labels matched your search."));
            else
                path.add(new FakeTreeNode("No Hydra Patchbay labels matched your search."));
        }
        request.setAttribute("path", path);

        // Even with no matches, the view gets type "ports" and an empty group list.
        List<GroupedPortPatchBean> portPatchEntryGroups = createGroupPortPatchBeanList(portList, endpoint);
        request.setAttribute("type", "ports");
        request.setAttribute("ports", portPatchEntryGroups);


        return "xml/crumbTrail";
    }


    /**
     * Starts the breadcrumb at node 0. For "src" (in any case), portId is looked up with
     * getSource, and the source feeding it is listed. For any other endpoint, the patch found by
     * getSourceInList is used and every destination in it is listed. Ports with no tree info for
     * the type are left out.
     */
    private String findPatch(HttpServletRequest request) {
        String portIdStr = request.getParameter("portId");
        String endpoint = request.getParameter("endPoint");
        String resourceType = request.getParameter("CurrentResourceType");
        TREE_RESOURCE_TYPE resType = TREE_RESOURCE_TYPE.values()[Integer.parseInt(resourceType)];

        List<TreeNode> path = treeManagerDelegate.findPath(0, resType);

        request.setAttribute("path", path);
        ArrayList<PortInfo> portList = new ArrayList<PortInfo>();
        if (endpoint.equalsIgnoreCase("src")) {
            PatchEntry patchEntry = patchManager.getSource(Integer.parseInt(portIdStr));
            HydraResourcePortsEntry entry = patchManager.getPortEntry(patchEntry.getSrcPort());
            PortInfo i = treeManagerDelegate.getPortInfo(entry, resType);
            if (i != null) {
                portList.add(i);
            }
        } else {
            PatchEntry patchEntry = patchManager.getSourceInList(Integer.parseInt(portIdStr));
            List<DestPortInfo> dstPorts = patchEntry.getDstPorts();
            for (DestPortInfo destPortInfo : dstPorts) {
                HydraResourcePortsEntry entry = destPortInfo.getHydraResourcePortsEntry();
                PortInfo i = treeManagerDelegate.getPortInfo(entry, resType);
                if (i != null) {
                    portList.add(i);
                }
            }
        }
        List<GroupedPortPatchBean> portPatchEntryGroups = createGroupPortPatchBeanList(portList, endpoint);
        request.setAttribute("type", "ports");
        request.setAttribute("ports", portPatchEntryGroups);

        return "xml/crumbTrail";
    }


    /**
     * Each parameter named s_<id> becomes one PatchEntry, and its value is a colon-separated list
     * of destination ids. For example s_12="30:31" gives source 12 with destinations 30 and 31.
     * When MasterSource is present, it replaces the id in every s_ name, so all entries share that
     * one source.
     */
    private String patch(HttpServletRequest request) {
        String masterSource = request.getParameter("MasterSource");
        Enumeration e = request.getParameterNames();
        List<PatchEntry> patches = new ArrayList<PatchEntry>();
        while (e.hasMoreElements()) {
            String x = e.nextElement().toString();
            if (x.startsWith("s_")) {
                int srcId = 0;
                if (masterSource == null) {
                    srcId = Integer.parseInt(x.substring(2));
                } else {
                    srcId = Integer.parseInt(masterSource);
                }

                String dstString = request.getParameter(x);
                // String.split drops trailing empty parts, so "30:31:" still gives two ids. An
                // empty value yields one empty string, which Integer.parseInt rejects.
                String[] dstList = dstString.split(":");

                PatchEntry patchEntry = new PatchEntry();
                patchEntry.setSrcPort(srcId);

                HydraResourcePortsEntry hydraResourcePortsEntry = patchManager.getPortEntry(srcId);
                // An unknown source port gets an empty label instead of stopping the request;
                // unknown destinations below are handled the same way.
                String sourceName = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "";
                patchEntry.setSourceLabel(sourceName);
                List<DestPortInfo> destPorts = new ArrayList<DestPortInfo>();
                for (int i = 0; i < dstList.length; i++) {
                    DestPortInfo destPortInfo = new DestPortInfo();
                    destPortInfo.setPortId(Integer.parseInt(dstList[i]));
                    HydraResourcePortsEntry portsEntry = patchManager.getPortEntry(destPortInfo.getPortId());
                    String name = portsEntry != null ? portsEntry.getName() : "";
                    destPortInfo.setLabel(name);
                    destPorts.add(destPortInfo);
                }
                patchEntry.setDstPorts(destPorts);
                patches.add(patchEntry);
            }
        }
        // All entries are sent in a single call. The ConflictResponse is rendered by the
        // getOutputConflicts view.
        ConflictResponse outputConflicts = patchManager.patch(patches);
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("getOutputConflicts " + outputConflicts);
        request.setAttribute("outputConflicts", outputConflicts);
        return "xml/getOutputConflicts";
    }


    /**
     * Each dstPorts value is a destination port id, so at least one value must be sent. The
     * destination's current source is looked up, and a source port of 0 is taken to mean it is not
     * patched, so it is skipped.
     */
    private String unPatch(HttpServletRequest request) {
        List<UnpatchHolder> unpatchHolders = new ArrayList<UnpatchHolder>();
        String[] dsts = request.getParameterValues("dstPorts");

        for (int i = 0; i < dsts.length; i++) {
            String toUnpatch = dsts[i];
            PatchEntry entry = patchManager.getSource(Integer.parseInt(toUnpatch));
            if (entry.getSrcPort() != 0) {
                // The holder pairs the source's patch entry with the single destination being
                // removed from it.
                unpatchHolders.add(new UnpatchHolder(new PatchEntry(entry), Integer.parseInt(toUnpatch)));
            }
        }

        ConflictResponse outputConflicts = patchManager.unPatch(unpatchHolders);
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("getOutputConflicts " + outputConflicts);
        request.setAttribute("outputConflicts", outputConflicts);
        return "xml/getOutputConflicts";
    }


    /**
     * Each f_<old>=<new> parameter moves a destination. For example f_40=41, where port 40 is fed
     * by source 12, queues the removal of 12 from 40 and a new patch from 12 to 41. All removals
     * and all new patches are collected first and sent in two batches.
     */
    private String movePatch(HttpServletRequest request) {
        List<UnpatchHolder> unpatchHolders = new ArrayList<UnpatchHolder>();
        List<PatchEntry> patches = new ArrayList<PatchEntry>();
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String x = e.nextElement().toString();
            if (x.startsWith("f_")) {
                int oldDstId = Integer.parseInt(x.substring(2));
                String newDstString = request.getParameter(x);
                int newDstId = Integer.parseInt(newDstString);

                PatchEntry unPatchEntry = patchManager.getSource(oldDstId);
                // An unpatched old destination adds no removal, but the loop still builds a new
                // patch below, using source port 0.
                if (unPatchEntry.getSrcPort() != 0) {
                    unpatchHolders.add(new UnpatchHolder(new PatchEntry(unPatchEntry), oldDstId));
                }


                // No command has been sent yet at this point, so this second lookup reads the same
                // patch state as the first.
                PatchEntry oldPatchEntry = patchManager.getSource(oldDstId);
                PatchEntry patchEntry = new PatchEntry();
                patchEntry.setSrcPort(oldPatchEntry.getSrcPort());
                HydraResourcePortsEntry hydraResourcePortsEntry = patchManager.getPortEntry(oldPatchEntry.getSrcPort());
                String sourceName = hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "";
                patchEntry.setSourceLabel(sourceName);
                List<DestPortInfo> destPorts = new ArrayList<DestPortInfo>();
                DestPortInfo destPortInfo = new DestPortInfo();
                destPortInfo.setPortId(newDstId);
                HydraResourcePortsEntry portsEntry = patchManager.getPortEntry(destPortInfo.getPortId());
                String name = portsEntry != null ? portsEntry.getName() : "";
                destPortInfo.setLabel(name);
                destPorts.add(destPortInfo);
                patchEntry.setDstPorts(destPorts);
                patches.add(patchEntry);
            }
        }

        /// split up UnPatch and Patch -  Unpatch first
        ConflictResponse unPatchConflictResponse = patchManager.unPatch(unpatchHolders);
        // The unpatch batch runs before the patch batch, so old routes are removed before new ones
        // are added. The unpatch conflicts are then appended after the patch conflicts, on the
        // list the patch response returned, so that list must accept additions.
        List<OutputConflictDisplayData> unPatchOutputConflicts = unPatchConflictResponse.getOutputConflictDisplayDataList();
        ConflictResponse patchOutputConflicts = patchManager.patch(patches);
        List<OutputConflictDisplayData> outputConflicts = patchOutputConflicts.getOutputConflictDisplayDataList();
        outputConflicts.addAll(unPatchOutputConflicts);

        // The combined response reports patch responses if either step had any.
        boolean patchResponses = unPatchConflictResponse.isHasPatchResponses() || patchOutputConflicts.isHasPatchResponses();
        ConflictResponse moveConflictResponse = new ConflictResponse(outputConflicts, patchResponses);

        if (LOGGER.isTraceEnabled())
            LOGGER.trace("getOutputConflicts " + moveConflictResponse);

        request.setAttribute("outputConflicts", moveConflictResponse);
        return "xml/getOutputConflicts";
    }


    /**
     * Creates at most one PatchUpdateResolver per HTTP session, stored under PATCH_UPDATE_RESOLVER
     * and given this controller's PatchManager. The method is synchronized on the controller, so
     * two requests from the same session running here at once do not each create and store their
     * own resolver. request.getSession() creates a session if there is none.
     */
    private synchronized PatchUpdateResolver getPatchUpdateResolver(HttpServletRequest request) {
        HttpSession s = request.getSession();
        PatchUpdateResolver p = (PatchUpdateResolver) s.getAttribute("PATCH_UPDATE_RESOLVER");
        if (p == null) {
            p = new PatchUpdateResolver();
            p.setPatchManager(patchManager);
            s.setAttribute("PATCH_UPDATE_RESOLVER", p);
        }
        return p;
    }

    /**
     * The port ids come from the values, not the names, of the p_ parameters, and the lock flag is
     * true. The InfoData results are rendered by the portInfoResponse view.
     */
    private String lock(HttpServletRequest request) {
        ArrayList<Integer> ports = new ArrayList<Integer>();
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String x = e.nextElement().toString();
            if (x.startsWith("p_")) {
                String str = request.getParameter(x);
                ports.add(Integer.parseInt(str));
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Locking");
            for (Integer y : ports) {
                LOGGER.debug(y);
            }
        }

        List<InfoData> infoEntrys = patchManager.sendLockCommand(ports, true);

        request.setAttribute("info", infoEntrys);
        return "xml/portInfoResponse";
    }

    /**
     * Parses p_ parameters the same way as lock but sends false. If one method's parsing changes,
     * the other must change too.
     */
    private String unlock(HttpServletRequest request) {
        ArrayList<Integer> ports = new ArrayList<Integer>();
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String x = e.nextElement().toString();
            if (x.startsWith("p_")) {
                String str = request.getParameter(x);
                ports.add(Integer.parseInt(str));
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Unlocking");
            for (Integer y : ports) {
                LOGGER.debug(y);
            }
        }
        List<InfoData> infoEntrys = patchManager.sendLockCommand(ports, false);

        request.setAttribute("info", infoEntrys);
        return "xml/portInfoResponse";
    }

    /**
     * Each hiddenconflictCheckBox_<n> parameter carries one encoded set of port ids. The index is
     * taken from the text after the first underscore, and the value is then read back under the
     * rebuilt name. For example "hiddenconflictCheckBox_7" gives index 7.
     */
    private String loadOpConflicts(HttpServletRequest request) {
        Enumeration pramNames = request.getParameterNames();
        List<RemotePortSourceDestinationHolder> sourcesAndDestinations = new ArrayList<RemotePortSourceDestinationHolder>();
        while (pramNames.hasMoreElements()) {
            String element = pramNames.nextElement().toString();
            if (element.startsWith("hiddenconflictCheckBox_")) {
                int indexOfUnderscore = element.indexOf("_");
                String strIndex = element.substring(indexOfUnderscore + 1);
                int index = Integer.parseInt(strIndex);
                String inputOutputSourceDestRemotePortIDs = request.getParameter("hiddenconflictCheckBox_" + index);

                RemotePortSourceDestinationHolder remotePortSourceDestinationHolder = new RemotePortSourceDestinationHolder();
                // createPorts parses the value string, so the format the page sends has to match
                // what that method expects.
                remotePortSourceDestinationHolder.createPorts(inputOutputSourceDestRemotePortIDs);
                sourcesAndDestinations.add(remotePortSourceDestinationHolder);
            }
        }
        patchManager.sendConflictResolutions(sourcesAndDestinations);
        // After the resolutions are sent, the full patching page is shown again instead of an XML
        // fragment.
        return showPage(request);
    }


    private String handleAudioControls(HttpServletRequest request) {

        HydraPortsAudioInputEntry hydraPortsAudioInputEntryPaired = null;
        String fieldType = request.getParameter("fieldType");

        Integer portID = Integer.valueOf(request.getParameter("portID"));
        // Gain is sent as a decimal and stored as an int scaled by 10, with the cast truncating
        // toward zero. So "2.35" becomes 23 and "-1.55" becomes -15. Every other field type
        // expects an integer value.
        int value = fieldType.equalsIgnoreCase("Gain") ? ((int) (Double.valueOf(request.getParameter("value")) * 10)) : Integer.valueOf(request.getParameter("value"));

        // portID is the id used to look up the entry; the physical port number used below comes
        // from the entry itself.
        HydraResourcePortsEntry hydraResourcePortsEntry = patchManager.getPortEntry(portID);

        // even ports pair with the next port, odd ports with the previous one
        int PyhsicalPortId = hydraResourcePortsEntry.getPortId();
        // Worked example of the pairing: port 6 pairs with 7 and port 7 with 6, so port 0 pairs
        // with 1. The SRC branch and the right-hand AES box event below use this paired id.
        int pairedPyhsicalPortId = PyhsicalPortId % 2 == 0 ? PyhsicalPortId + 1 : PyhsicalPortId - 1;


        // SRC is written to both ports of the pair, and the paired audio entry is fetched so that
        // both can be pushed to the session resolver. The 48v, shared and Gain changes affect only
        // the requested port. Any other fieldType changes nothing, but the updates below are still
        // sent.
        if (fieldType.equalsIgnoreCase("SRC")) {
            portLabelDelegate.updateSRC(hydraResourcePortsEntry.getHid(), PyhsicalPortId, hydraResourcePortsEntry.getStyleId(), value);
            portLabelDelegate.updateSRC(hydraResourcePortsEntry.getHid(), pairedPyhsicalPortId, hydraResourcePortsEntry.getStyleId(), value);
            hydraPortsAudioInputEntryPaired = resourceManager.getHydraPortsAudioInputEntryByHidAndPort(hydraResourcePortsEntry.getHid(), pairedPyhsicalPortId, hydraResourcePortsEntry.getStyleId());
        } else if (fieldType.equalsIgnoreCase("48v")) {
            portLabelDelegate.updatePhantomPower(hydraResourcePortsEntry.getHid(), PyhsicalPortId, hydraResourcePortsEntry.getStyleId(), value);
        } else if (fieldType.equalsIgnoreCase("shared")) {
            portLabelDelegate.updateAssumeShared(value, hydraResourcePortsEntry.getHid(), hydraResourcePortsEntry.getPortId(), hydraResourcePortsEntry.getStyleId());
        } else if (fieldType.equalsIgnoreCase("Gain")) {
            portLabelDelegate.updateGain(hydraResourcePortsEntry.getHid(), hydraResourcePortsEntry.getPortId(), hydraResourcePortsEntry.getStyleId(), value);
        }

        // The entry is re-read after the change, so the events below carry the stored values, not
        // the request value.
        HydraPortsAudioInputEntry hydraPortsAudioInputEntry = resourceManager.getHydraPortsAudioInputEntryById(hydraResourcePortsEntry.getId());
        getPatchUpdateResolver(request).inputAudioControlsUpdate(hydraPortsAudioInputEntry);

        if (null != hydraPortsAudioInputEntryPaired) {
            getPatchUpdateResolver(request).inputAudioControlsUpdate(hydraPortsAudioInputEntryPaired);

        }

        // Box events are sent only if this session has a BOX_UPDATE_RESOLVER. Stored values are
        // compared with 1, so any other value reads as false. Both AES events carry the requested
        // port's SRC setting.
        BoxUpdateUpdateResolver b = ((BoxUpdateUpdateResolver) request.getSession().getAttribute("BOX_UPDATE_RESOLVER"));
        if (b != null) {
            InputControlsMicLineUpdateEvent micEvent = new InputControlsMicLineUpdateEvent(hydraResourcePortsEntry.getHid(), PyhsicalPortId);
            micEvent.setPhantomPower(hydraPortsAudioInputEntry.getPhantomPower() == 1);
            micEvent.setGain(hydraPortsAudioInputEntry.getGain());
            InputControlAESUpdateEvent aesUpdateEventL = new InputControlAESUpdateEvent(hydraResourcePortsEntry.getHid(),PyhsicalPortId,hydraPortsAudioInputEntry.getSrc() == 1);
            InputControlAESUpdateEvent aesUpdateEventR = new InputControlAESUpdateEvent(hydraResourcePortsEntry.getHid(),pairedPyhsicalPortId,hydraPortsAudioInputEntry.getSrc() == 1);

            InputSharedUpdateEvent sharedUpdateEvent = new InputSharedUpdateEvent(hydraResourcePortsEntry.getHid(), hydraResourcePortsEntry.getPortId());
            sharedUpdateEvent.setShared(hydraPortsAudioInputEntry.getAssumedShared() == 1);
            b.inputControlsMicLineUpdateEvent(micEvent);
            b.inputControlAESUpdateEvent(aesUpdateEventL);
            b.inputControlAESUpdateEvent(aesUpdateEventR);
            b.inputSharedUpdateEvent(sharedUpdateEvent);
        }

        // Called on every path through this method, whichever field type was sent.
        resourceManager.notifyPortLabelUpdate();
        return "xml/getPatchAudioUpdates";
    }


    /**
     * Injected before use; getResources is called on every request.
     */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * Must be set before any tree, trail or search command runs.
     */
    public void setTreeManagerDelegate(TreeManagerDelegate treeManagerDelegate) {
        this.treeManagerDelegate = treeManagerDelegate;
    }

    /**
     * Returns the same instance the handlers and session resolvers use.
     */
    public PatchManager getPatchManager() {
        return patchManager;
    }

    /**
     * Must be set before init and before the first session resolver is created, since each
     * resolver receives this reference.
     */
    public void setPatchManager(PatchManager patchManager) {
        this.patchManager = patchManager;
    }

    /**
     * Needed only by the AudioControls command.
     */
    public void setPortLabelDelegate(PortLabelDelegate delegate) {
        this.portLabelDelegate = delegate;
    }
}
