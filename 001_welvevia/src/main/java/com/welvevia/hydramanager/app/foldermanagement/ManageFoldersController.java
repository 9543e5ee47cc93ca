/*
 * Serves the Manage Folders page and its XML sub-requests. handleRequest passes the request to
 * doIt, which dispatches on the "cmd" parameter to a handler. Each handler parses the parameters,
 * calls FolderManagementDelegate, stores the results as request attributes and returns a view
 * name. Numeric parameters go through Integer.parseInt, so a missing or non-numeric value throws
 * NumberFormatException out of handleRequest. Id lists are gathered from parameters by name
 * prefix, "p_" for port ids and "n_" for node ids, and only the prefix matters.
 */
package com.welvevia.hydramanager.app.foldermanagement;

import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.PortInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Controller to deal with screen calls for the Hydra Manager application.
 */
public class ManageFoldersController implements Controller {

    FolderManagementDelegate delegate;

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.web.servlet.mvc.Controller#handleRequest(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        String nextPage = doIt(request, response);
        ModelAndView modelAndView = new ModelAndView(nextPage);

        return modelAndView;
    }

    /**
     * @return the output page
     */
    private String doIt(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // View used when cmd matches none of the branches below, with no attributes set.
        String nextPage = "manageFolders";
        String cmd = request.getParameter("cmd");
        if (cmd == null) {
            cmd = "ShowPage";
        }

        // Commands are compared with case-sensitive equals and the first match returns, so
        // "showpage" falls through to the default view.
        if ("ShowPage".equals(cmd)) {
            return showPage(request);
        }

        if ("CreateNode".equals(cmd)) {
            return createFolder(request);
        }

        if ("RenameNode".equals(cmd)) {
            return renameFolder(request);
        }

        if ("RemoveFolder".equals(cmd)) {
            return removeFolder(request);
        }

        if ("GetBoxes".equals(cmd)) {
            return getBoxes(request);
        }

        if ("GetBoxDetail".equals(cmd)) {
            return getBoxDetail(request);
        }

        if ("GetPortDuplicates".equals(cmd)) {
            return getPortDuplicates(request, response);
        }


        if ("RemovePort".equals(cmd)) {
            return removePort(request);
        }

        if ("AddPort".equals(cmd)) {
            return addPort(request, response);
        }

        if ("AddToGroup".equals(cmd)) {
            return addToGroup(request);
        }

        if ("GetPorts".equals(cmd)) {
            return getPorts(request);
        }

        if ("RemoveFromGroup".equals(cmd)) {
            return removeFromGroup(request);
        }

        if ("SwapPos".equals(cmd)) {
            return swapPos(request);
        }

        return nextPage;
    }



    /**
     * Gets the information for the Manage Folders page.
     */
    private String showPage(HttpServletRequest request) {


        request.setAttribute("tree", delegate.getBranches());

        return "manageFolders";
    }


    /**
     * Creates a new folder.
     */
    private String createFolder(HttpServletRequest request) {
        // parentId must parse as an int. legend becomes the folder name and is passed on as-is,
        // null if absent.
        String parentId = request.getParameter("parentId");
        String legend = request.getParameter("legend");
        request.setAttribute("newNode", delegate.createFolder(Integer.parseInt(parentId), legend));

        return "xml/createdNode";
    }

    /**
     * Renames an existing folder.
     */
    private String renameFolder(HttpServletRequest request) {

        // The id of the folder to rename is read from the "parentId" parameter, so the client must
        // send it under that name.
        String nodeID = request.getParameter("parentId");
        String legend = request.getParameter("legend");
        request.setAttribute("renamedNode", delegate.renameFolder(Integer.parseInt(nodeID), legend));

        return "xml/renamedNode";
    }

    /**
     * Removes an existing folder.
     */
    private String removeFolder(HttpServletRequest request) {
        // removedNode is null when no folder has this id, because the delegate deletes only nodes
        // it finds.
        String nodeID = request.getParameter("nodeId");
        request.setAttribute("removedNode", delegate.removeFolder(Integer.parseInt(nodeID)));

        return "xml/removedNode";
    }


    /**
     * Gets the boxes that can be added to the tree.
     */
    private String getBoxes(HttpServletRequest request) {
        request.setAttribute("boxes", delegate.getBoxes());

        return "xml/mf/getBoxes";
    }


    /**
     * Gets the name, ports and stagebox flag for the selected box.
     */
    private String getBoxDetail(HttpServletRequest request) {
        // A "detail" value of "true", in any letter case, selects getBoxDetail2; any other value,
        // including a missing one, selects getBoxDetail1.
        String s = request.getParameter("boxId");
        String d = request.getParameter("detail");
        request.setAttribute("userName", delegate.getUserName(Integer.parseInt(s)));
        request.setAttribute("ports", delegate.getPortInfo(Integer.parseInt(s)));
        request.setAttribute("isStagebox", delegate.getBoxType(Integer.parseInt(s)).equals(BoxTypes.STAGEBOX));

        return "true".equalsIgnoreCase(d) ? "xml/mf/getBoxDetail2" : "xml/mf/getBoxDetail1";
    }

    /**
     * Gets the ports.
     */
    private String getPorts(HttpServletRequest request) {
        String nodeID = request.getParameter("nodeId");
        request.setAttribute("getPorts", delegate.getPorts(Integer.parseInt(nodeID)));
        return "xml/getPorts";
    }

    /**
     * Will test which ports have already been added.
     */
    private String getPortDuplicates(HttpServletRequest request, HttpServletResponse response) {
        // Every parameter whose name starts with "p_" contributes its value as a port id; for
        // example, p_0=12&p_1=15 gives [12, 15], in the order getParameterNames returns the names.
        String nodeID = request.getParameter("nodeId");
        List<Integer> portIds = new ArrayList<Integer>();

        Enumeration enumParams = request.getParameterNames();
        while (enumParams.hasMoreElements()) {
            String x = enumParams.nextElement().toString();

            if (x.startsWith("p_")) {

                portIds.add(Integer.parseInt(request.getParameter(x)));
            }
        }
        Collection<PortInfo> ports = delegate.getDuplicatedPorts(Integer.parseInt(nodeID), portIds);


        // An empty result sets status 204 and leaves getPorts unset, but the same view is still
        // returned.
        if (ports.size() != 0) {
            request.setAttribute("getPorts", ports);
        } else {
            // indicate nothing dup'd - see no content
            response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        }
        return "xml/getPortDuplicates";
    }

    /**
     * Adds multiple ports in a go.
     */
    private String addPort(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String nodeID = request.getParameter("nodeId");
        List<Integer> portIds = new ArrayList<Integer>();

        Enumeration enumParams = request.getParameterNames();
        while (enumParams.hasMoreElements()) {
            String x = enumParams.nextElement().toString();

            if (x.startsWith("p_")) {

                portIds.add(Integer.parseInt(request.getParameter(x)));
            }
        }

        // A RuntimeException from addPorts becomes a 500 error carrying the exception message.
        // getPorts still runs afterwards and its view is still returned.
        try {
            delegate.addPorts(Integer.parseInt(nodeID), portIds);
        } catch (RuntimeException ex) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
        }

        return getPorts(request);
    }


    private String removePort(HttpServletRequest request) {
        // The value is not kept here; getPorts at the end reads nodeId again, so the request must
        // still carry it.
        request.getParameter("nodeId");
        List<Integer> portIds = new ArrayList<Integer>();

        // Unlike addPort, this collects values of "n_" parameters and passes them to removePorts
        // as tree node ids.
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String x = e.nextElement().toString();

            if (x.startsWith("n_")) {

                portIds.add(Integer.parseInt(request.getParameter(x)));
            }
        }

        delegate.removePorts(portIds);

        return getPorts(request);
    }


    /**
     * Adds multiple nodes to a group in a go.
     */
    private String addToGroup(HttpServletRequest request) {
        String groupID = request.getParameter("groupId");

        // nodes_length tells how many n_0 to n_{k-1} parameters to read. Each becomes a holder
        // with the group id and its index as sort order; for example, nodes_length=2, n_0=7,
        // n_1=9, groupId=4 gives (7,4,0) and (9,4,1). A missing n_i throws NumberFormatException.
        int nodesLength = Integer.parseInt(request.getParameter("nodes_length"));

        List<GroupUpdateHolder> groupUpdateHolders = new ArrayList<GroupUpdateHolder>();

        for (int index = 0; index < nodesLength; index++) {
            int nodeID = Integer.parseInt(request.getParameter("n_" + index));

            groupUpdateHolders.add(new GroupUpdateHolder(nodeID,
                                                         Integer.parseInt(groupID), index));

        }

        delegate.addToGroup(groupUpdateHolders);

        return "xml/addToGroup";
    }

    /**
     * Removes the requested node from its group.
     */
    private String removeFromGroup(HttpServletRequest request) {
        //todo don't know how this changes for a multinode request
        Enumeration e = request.getParameterNames();
        // Only the "nodeId" parameter adds a holder, so the list has at most one entry, with group
        // 0 and sort order -1. Without nodeId, an empty list reaches the delegate.
        List<GroupUpdateHolder> groupUpdateHolders = new ArrayList<GroupUpdateHolder>();

        while (e.hasMoreElements()) {
            String x = e.nextElement().toString();
            if ("nodeId".equals(x)) {
                String nodeID = request.getParameter("nodeId");

                groupUpdateHolders.add(new GroupUpdateHolder(Integer.parseInt(nodeID), 0));
            }
        }
        delegate.removeFromGroup(groupUpdateHolders);

        return "xml/removeFromGroup";
    }

    private String swapPos(HttpServletRequest request) {

        // Both n1 and n2 must be numeric node ids; the delegate exchanges their group sort orders.
        String n1 = request.getParameter("n1");
        String n2 = request.getParameter("n2");

        delegate.swapPos(Integer.parseInt(n1), Integer.parseInt(n2));


        return "xml/swapIt";
    }

    /**
     * @param delegate the delegate to set
     */
    public void setDelegate(FolderManagementDelegate delegate) {
        this.delegate = delegate;
    }
}
