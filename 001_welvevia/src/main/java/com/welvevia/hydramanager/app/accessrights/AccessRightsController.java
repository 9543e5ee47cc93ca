/*
 * Serves the access-rights page and the asynchronous calls made from it. handleRequest first gives
 * the login redirect a chance to commit the response, then doIt picks a handler from the cmd
 * parameter. Each handler puts attributes on the request and returns a view name. The rights tree
 * and any pending edits live in the delegate, and desks come from deskManager. Desks are read with
 * routers, shared patch bays and split routers skipped, and their mask ids become zero-based
 * studio numbers. Edit, commit and alert commands change delegate state and then rebuild status
 * beans for the nodes sent as JSON in the nodes parameter, while showPage also renders the desk
 * header image into one file under the web root.
 */
package com.welvevia.hydramanager.app.accessrights;

import com.welvevia.hydramanager.app.RedirectHelper;
import com.welvevia.hydramanager.app.accessrights.json.Node;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.DataSourceProperties;
import com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeNodeView;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class AccessRightsController implements Controller {
    static final Logger LOGGER = Logger.getLogger(AccessRightsController.class);
    ResourceManager resourceManager;
    DeskManager deskManager;
    DataSourceProperties dataSourceProperties;
    ConsoleMsgService consoleMsgService;
    /**
     * Every command handler reaches the tree through this delegate, so it must be set before the
     * first request.
     */
    AccessRightsDelegate delegate;
    
    @Override
    public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ModelAndView mv;
        RedirectHelper.redirectToLogin(req,resp);
        if (resp.isCommitted()) {
            return null;
        }
        String nextPage = doIt(req, resp);
        mv = new ModelAndView(nextPage);
        return mv;
    }
    
    /**
     * Commands match case-insensitively, and a missing or unknown cmd shows the full page. For
     * example, cmd=loadtreedata reaches doLoadTreeData, while cmd=foo falls through to showPage.
     */
    private String doIt(HttpServletRequest request, HttpServletResponse response) {

        
        String cmd = request.getParameter("cmd");
        if (cmd == null) {
            cmd = "ShowPage";
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("doIt --> " + cmd);
        }
        String pageReturn = null;
        if ("ShowPage".equalsIgnoreCase(cmd)) {
            pageReturn = showPage(request);
        } else if ("EditAccessRights".equalsIgnoreCase(cmd)) {
            pageReturn = getRightsEdit(request);
        } else if ("ViewAccessRights".equalsIgnoreCase(cmd)) {
            pageReturn = getRightsView(request);
        } else if ("CommitAccessRights".equalsIgnoreCase(cmd)) {
            pageReturn = commitRightsView(request);
        } else if ("RevertAccessRights".equalsIgnoreCase(cmd)) {
            pageReturn = revertRightsView(request);
        } else if ("AlertClicked".equalsIgnoreCase(cmd)) {
            pageReturn = doAlertClicked(request);
        } else if ("LoadTreeData".equalsIgnoreCase(cmd)) {
            pageReturn = doLoadTreeData(request);
        } else {
            pageReturn = showPage(request);
        }
        return pageReturn;
    }

    /**
     * Builds the full page: the pruned tree, the studio count and numbers, and then either a hint
     * text or the header image of desk names.
     */
    private String showPage(HttpServletRequest request) {
        String nextPage = "accessRights";
        delegate.checkConvertedBluelinks();

        TreeNodeView root = delegate.prune();
        request.setAttribute("tree", root);

        Collection<ClientMaskEntry> allMasks = deskManager.getAll();
        int studioSize = 0;
        // studioCount starts at zero, and both branches below overwrite it.
        request.setAttribute("studioCount", studioSize);

        List<Integer> studionumbers = new ArrayList<Integer>();
        // Both empty cases publish zero studios and an empty studioNumber array. Desks are checked
        // first, so with no desks and no ports the desk hint is the one shown.
        if (allMasks.isEmpty() || root.getChildren().isEmpty()) {
            request.setAttribute("studioCount", studioSize);
            request.setAttribute("studioNumber", new Integer[0]);
            if (allMasks.size() == 0) {
                request.setAttribute("INIT_TEXT", "Use <em>Manage Desks</em> to add a desk before using access rights control.");
            } else {
                request.setAttribute("INIT_TEXT", "Use <em>Manage Folders</em> to add ports to folders. This will place them under access rights control.");
            }
        } else {
            // Every header cell, including the alerts cell, uses this 21 by 100 size.
            Dimension dim = new Dimension(21, 100);
            List<StudioConsoleTableHeaderCell> headers = new ArrayList<StudioConsoleTableHeaderCell>();
            // alt counts only the desks that are kept, because skipped entries continue before it
            // is incremented. Even positions get the angled dark-on-light cell. For example, desk
            // A, router R, desk B and desk C give A angled, B plain and C angled.
            int alt = 0;
            for (ClientMaskEntry e : allMasks) {
                if (e.isRouter() || e.isSharedPatchBay() || e.isSplitRouter()) {
                    continue;
                }
                StudioConsoleTableHeaderCell cell = new StudioConsoleTableHeaderCell(e.getDescription(), dim);
                if (alt++%2==0) {
                    cell = new StudioConsoleTableHeaderCell(e.getDescription(), Color.DARK_GRAY, Color.LIGHT_GRAY, dim, StudioConsoleTableHeaderCell.ANGLE);
                }
                headers.add(cell);
                // Mask ids become zero-based studio numbers, so mask 3 is reported as studio 2.
                studionumbers.add(e.getMaskId() - 1);
                studioSize++;
            }
            request.setAttribute("studioCount", studioSize);
            // studioSize equals the list size here, so the array is filled exactly.
            request.setAttribute("studioNumber", studionumbers.toArray(new Integer[studioSize]));

            //add alerts cell
            StudioConsoleTableHeaderCell cell = new StudioConsoleTableHeaderCell("Alerts", Color.WHITE, Color.BLACK, dim, StudioConsoleTableHeaderCell.ANGLE);
            // The alerts column is appended after all desk columns and is not counted in
            // studioCount.
            headers.add(cell);

            // The file name is fixed, so every request renders into the same file, which is why
            // the write below is serialised.
            String tmpFileName = "testimage.png";
            String tmpFolder = "img-tmp/";
            String rootFolder = getRootPath(request);

            // mkdir creates only the last directory level, so rootFolder itself must already
            // exist.
            File f = new File(rootFolder + tmpFolder);
            if (!f.exists()) {
                f.mkdir();
            }

            // The page refers to the image by this path from the web root, not by its file-system
            // path.
            request.setAttribute("deskImage", "/" + tmpFolder + tmpFileName);
            

            // Requests share one image file, so writing it is serialised.
            synchronized (AccessRightsController.class) {
            ImageOutputStream ios = null;
            try {
                ios = ImageIO.createImageOutputStream(new File(rootFolder + tmpFolder + tmpFileName));
                ImageIO.write(StudioConsoleTableHeaderImageCreator.createHeaderImage(headers, new Color(240, 240, 240)), "png", ios);
            } catch (Exception e) {
            	// Any failure while creating the stream, building the image or writing the PNG
            	// surfaces as NoDesksDefinedException.
            	throw new NoDesksDefinedException();
            } finally {
                // Exceptions from close are ignored, including a NullPointerException when the
                // stream was never created.
                try {
                    ios.close();
                } catch (Exception e) {
                }
            }
            }
        }

        return nextPage;
    }

    /**
     * A configured web root takes precedence, and a null or empty one falls back to the servlet
     * context's real path plus a slash. Callers append img-tmp/ directly, so a configured root
     * needs a trailing separator.
     */
    private String getRootPath(HttpServletRequest request) {

        String rootFolder = dataSourceProperties.getWebRoot();

        if (StringUtils.isEmpty(rootFolder)) {
            rootFolder = request.getSession().getServletContext().getRealPath("/") + "/";
        }

        return rootFolder;
    }
    
    
    
    /**
     * Reports status for every listed node across every studio, not just one.
     */
    private String getRightsView(HttpServletRequest request){
        LOGGER.debug("getRightsView --> "+request.getQueryString());
    	return showAllRequestedBranch(request);
    }
    
    /**
     * Reads a JSON array of nodes from the nodes parameter. A missing parameter or bad JSON is
     * logged, and an empty array is returned, so callers simply produce empty result lists.
     */
    private Node[] parseNodes(HttpServletRequest request){
        Node[] nodes = new Node[0];
        try {
            ObjectMapper mapper = new ObjectMapper();
            nodes = mapper.readValue(request.getParameter("nodes"), Node[].class);
        } catch (Exception e) {
            LOGGER.error("Error parsing JSON in getRightsView "+e.getMessage());
        }        
        return nodes;
    }

    /**
     * node, studio and nodetype must parse as integers, or a NumberFormatException is thrown.
     * nodetype indexes TREE_RESOURCE_TYPE.values() by ordinal, so an out-of-range value throws.
     * cbstate counts as checked only when it is "true" in any case.
     */
    private String getRightsEdit(HttpServletRequest request) {
        int nodeId = Integer.parseInt(request.getParameter("node"));
        int studioNum = Integer.parseInt(request.getParameter("studio"));
        boolean cbState = "true".equalsIgnoreCase(request.getParameter("cbstate"));
        int nodeType = Integer.parseInt(request.getParameter("nodetype"));
        TREE_RESOURCE_TYPE rt = TREE_RESOURCE_TYPE.values()[nodeType];
        TreeNode root = delegate.getTreeNode(rt);
        delegate.handleCellClick(root, nodeId, studioNum, cbState);
        // After the click is applied, the statuses for this studio are rebuilt for the nodes the
        // page listed.
        return showRequestedBranch(request);
    }


    /**
     * Loads one node's children on demand: the node is found in the tree of the given type,
     * pruned, and its pruned children are handed to the XML view. ParentID and ParentType let the
     * response be attached to the right row.
     */
    private String doLoadTreeData(HttpServletRequest request) {
        int nodeId = Integer.parseInt(request.getParameter("node"));
        int nodeType = Integer.parseInt(request.getParameter("nodetype"));
        TREE_RESOURCE_TYPE rt = TREE_RESOURCE_TYPE.values()[nodeType];
        TreeNode node = delegate.getTreeNode(rt).findNode(nodeId);
        TreeNodeView treeNodeView = delegate.prune(node);
        
        if (LOGGER.isDebugEnabled()) {
            // This logs the size of the unpruned child list, which can differ from what is
            // returned.
            LOGGER.debug("loading the child tree size --> " + node.getChildren().size());
        }
        
        request.setAttribute("ParentID", nodeId);
        request.setAttribute("ParentType", nodeType);
        request.setAttribute("TreeNodeChildren", treeNodeView.getChildren());
        
        return "/xml/ar/getTreeNodeChildren";
    }
    
    
    private String commitRightsView(HttpServletRequest request) {
        int studioNum = Integer.parseInt(request.getParameter("studio"));
        // The commit covers all resource types but only the one studio given.
        delegate.commmitEdits(TREE_RESOURCE_TYPE.ALL, studioNum);
        return showRequestedBranch(request);
    }
    
    private String revertRightsView(HttpServletRequest request) {
        // All pending edits are discarded, and the whole page is rebuilt, including the header
        // image.
        delegate.revertEdits();
        return showPage(request);
    }
    
    /**
     * Applies the same desk filter and zero-based numbering as showPage, in the order deskManager
     * returns them. For example, desk mask 1, router mask 2 and desk mask 3 give [0, 2].
     */
    private Integer[] getStudios(){
        Collection<ClientMaskEntry> allMasks = deskManager.getAll();
        List<Integer> studionumbers = new ArrayList<Integer>();
        int studioSize = 0;
        if (!allMasks.isEmpty()) {
            for (ClientMaskEntry e : allMasks) {
                if (e.isRouter() || e.isSharedPatchBay() || e.isSplitRouter()) {
                    continue;
                }
                studionumbers.add(e.getMaskId() - 1);
                studioSize++;
            }
        }
        return studionumbers.toArray(new Integer[studioSize]);       
    }
    
    /**
     * The studio loop is outer, so beans are grouped by studio: with 2 studios and 3 nodes there
     * are 6 beans, and the first three belong to the first studio. A failure on one node is logged
     * and drops only that bean.
     */
    private String showAllRequestedBranch(HttpServletRequest request){
        ArrayList<BranchStatusBean> lst = new ArrayList<BranchStatusBean>();
        long start = System.currentTimeMillis();
        Node[] nodes = parseNodes(request);
        Integer[] studiosArray = getStudios();
        // numDesks is the count of kept desks, and getAlertState uses it as the total for alert
        // evaluation.
        int numDesks = studiosArray.length;
        for (int studio=0;studio<studiosArray.length;studio++) {
            for (Node node:nodes){
                try {
                    BranchStatusBean b = new BranchStatusBean();
                    b.setBranchNum(node.getBranchNum());
                    b.setNodeId(node.getNodeId());            
                    TREE_RESOURCE_TYPE rt = TREE_RESOURCE_TYPE.values()[node.getNodeType()];    
                    TreeNode fn = delegate.getTreeNode(rt).findNode(b.getNodeId());
                    b.setStudioNumber(studiosArray[studio]);
                    // tainted marks edits still waiting for a commit, while editStatus shows the
                    // rights derived for this studio.
                    b.setTainted(delegate.needsCommitting(rt, studiosArray[studio], fn));
                    b.setEditStatus(fn.getDerivedRights(studiosArray[studio]));
                    b.setShowAlert(fn.getTreeTableEntry().isShowAlerts());
                    b.setAlertState(getAlertState(fn,studiosArray[studio],numDesks));            
                    b.setNodeType(rt);    
                    lst.add(b);            
                } catch (Exception ex) {
                    LOGGER.error("Error displaying branch "+ex.getMessage());
                }            
            }  
        }
        if (LOGGER.isTraceEnabled()) {
            long end = System.currentTimeMillis();
            LOGGER.trace("time to request branches --> " + (end - start));    
        }
        request.setAttribute("BRANCH_STATUSES", lst);
        return "xml/rightsEditState";
    }
    
    
    /**
     * Builds the same per-node fields as showAllRequestedBranch, but for the single studio in the
     * request. There is no per-node catch here, so one bad node aborts the whole request.
     */
    private String showRequestedBranch(HttpServletRequest request){
        int studioNum = Integer.parseInt(request.getParameter("studio"));
        ArrayList<BranchStatusBean> lst = new ArrayList<BranchStatusBean>();
        Node[] nodes = parseNodes(request);
        int numDesks = getStudios().length;
        // The timer starts after parsing and the desk lookup, so the trace time covers only the
        // node loop.
        long start = System.currentTimeMillis();
        for (Node node:nodes){
            BranchStatusBean b = new BranchStatusBean();
            b.setBranchNum(node.getBranchNum());
            b.setStudioNumber(studioNum);
            b.setNodeId(node.getNodeId());            
            TREE_RESOURCE_TYPE rt = TREE_RESOURCE_TYPE.values()[node.getNodeType()];    
            TreeNode fn = delegate.getTreeNode(rt).findNode(b.getNodeId());
            b.setTainted(delegate.needsCommitting(rt, studioNum, fn));
            b.setEditStatus(fn.getDerivedRights(studioNum));
            b.setShowAlert(fn.getTreeTableEntry().isShowAlerts());
            b.setAlertState(getAlertState(fn,studioNum,numDesks));            
            b.setNodeType(rt);    
            lst.add(b);            
        }  
        if (LOGGER.isTraceEnabled()) {
            long end = System.currentTimeMillis();
            LOGGER.trace("time to request branches --> " + (end - start));    
        }
        request.setAttribute("BRANCH_STATUSES", lst);
        return "xml/rightsEditState";
    }
    
    
    /**
     * The alert flag is updated before the listed nodes are read back, so the response already
     * reflects the click.
     */
    private String doAlertClicked(HttpServletRequest request) {
        int nodeId = Integer.parseInt(request.getParameter("nodeId"));
        boolean checked = "true".equalsIgnoreCase(request.getParameter("state"));
        int nodeType = Integer.parseInt(request.getParameter("nodetype"));
        TREE_RESOURCE_TYPE rt = TREE_RESOURCE_TYPE.values()[nodeType];
        TreeNode loNode;
        delegate.updateAlerts(rt, nodeId, checked);
        Node[] nodes = parseNodes(request);
        ArrayList<AlertBean> loAlertList = new ArrayList<AlertBean>();

        Integer[] liStudiosArray = getStudios();
        int liTotalDesks = liStudiosArray.length;

        for (Node node:nodes) {
            AlertBean loAlertBean = new AlertBean();
            loAlertBean.setId(node.getNodeId());
            loAlertBean.setType(node.getNodeType());
            TREE_RESOURCE_TYPE loAlertResourceType = TREE_RESOURCE_TYPE.values()[loAlertBean.getType()];
            loNode =  delegate.getTreeNode(loAlertResourceType).findNode(loAlertBean.getId());

            loAlertBean.setStatus(loNode.getTreeTableEntry().isShowAlerts());
            // parentStatus carries whether the node is a folder.
            loAlertBean.setParentStatus(loNode.isFolder());

            // Alert state is computed against the first studio only. With no desks, it keeps the
            // bean's default value.
            if (liStudiosArray.length > 0) {
                loAlertBean.setAlertState(getAlertState(loNode,liStudiosArray[0],liTotalDesks));
            }
            loAlertList.add(loAlertBean);
        }


        request.setAttribute("ALERT_STATUSES", loAlertList);
        return "xml/alertClickedResponse";

    }
    
    
    
    /**
     * The delegate returns an array of [total entities, entities in red]. Zero in red gives
     * NO_ALERT, all in red gives FULL_ALERT, and anything else gives HALF_ALERT. For example, 4
     * total with 1 red gives HALF_ALERT. Because the zero check comes first, 0 total with 0 red
     * gives NO_ALERT.
     */
    private int getAlertState(TreeNode loNode, int piStudioNumber, int liTotalDesks) {
    	int[] liEntities = new int[2];
        liEntities = delegate.getAlertStatus(loNode, piStudioNumber, liTotalDesks, liEntities);
        int liTotalEntities = liEntities[0];
        int liInRed = liEntities[1];
        int liAlertState = AlertBean.NO_ALERT;

        if (liInRed == 0) {
            liAlertState = AlertBean.NO_ALERT;
        }
        else if (liInRed == liTotalEntities) {
            liAlertState = AlertBean.FULL_ALERT;
        } else {
            liAlertState = AlertBean.HALF_ALERT;
        }
        return liAlertState;
    }
    
    
    
    /**
     * Dependencies arrive through these setters rather than a constructor, so they must all be
     * wired before handleRequest is called.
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

    public ConsoleMsgService getConsoleMsgService() {
        return consoleMsgService;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

    public void setDelegate(AccessRightsDelegate delegate) {
        this.delegate = delegate;
    }

}
