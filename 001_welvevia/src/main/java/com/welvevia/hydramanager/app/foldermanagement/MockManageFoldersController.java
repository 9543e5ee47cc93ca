/*
 * Test double of ManageFoldersController that handles only AddToGroup and records what it parsed
 * instead of calling a delegate. Its own handleRequest and private doIt replace the parent's
 * dispatch, so every other command returns "manageFolders". After an AddToGroup request, the
 * getters expose the command, group id, node count, and first and last node ids, and getNodeValue
 * reads the built holders by index. All recorded values persist until the next request overwrites
 * them.
 */
package com.welvevia.hydramanager.app.foldermanagement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MockManageFoldersController extends ManageFoldersController {

    private String nextPage;
    private String command;
    private int totalNodes = 0;
    private int firstNodeValue = 0;
    private int lastNodeValue = 0;
    private int groupID = 0;
    private List<GroupUpdateHolder> groupUpdateHolders;


    public MockManageFoldersController() {
        super();
        command = "";
    }


    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getNextPage() {
        return nextPage;
    }


    public int getTotalNodes() {
        return totalNodes;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getCommand() {
        return command;
    }


    public int getFirstNodeValue() {
        return firstNodeValue;
    }

    public int getLastNodeValue() {
        return lastNodeValue;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ModelAndView handleRequest(HttpServletRequest request,
                                      HttpServletResponse response)
            throws IOException {

        // Keeps the chosen view in nextPage so a test can check it through getNextPage.
        setNextPage(doIt(request, response));
        return new ModelAndView(getNextPage());
    }


    private String doIt(HttpServletRequest request,
                        HttpServletResponse response)
            throws IOException {

        String page = "manageFolders";
        command = request.getParameter("cmd");

        if ( command == null ) {
            command = "ShowPage";
        }

        if ( "AddToGroup".equals(command) ) {

            return addToGroup(request);
        }

        return page;
    }


    /**
     * Adds multiple nodes to a group in a go.
     */
    private String addToGroup(HttpServletRequest request) {
        groupID = Integer.parseInt(request.getParameter("groupId"));

        totalNodes = Integer.parseInt(request.getParameter("nodes_length"));

        groupUpdateHolders = new ArrayList<GroupUpdateHolder>();

        for ( int index = 0; index < totalNodes; index++ ) {
            int nodeID = Integer.parseInt(request.getParameter("n_" + index));


            groupUpdateHolders.add(new GroupUpdateHolder(nodeID,
                                                         groupID,
                                                         index));

            // With nodes_length=1 the first and last values are the same node. With 0 neither is
            // updated, so the previous request's values remain.
            if ( index == 0 ) {
                firstNodeValue = nodeID;
            }

            if ( index == totalNodes - 1 ) {
                lastNodeValue = nodeID;
            }
        }

        return "xml/addToGroup";
    }


    /**
     * Works only after an AddToGroup request has built the holder list, and the index must be
     * below totalNodes.
     */
    public int getNodeValue(int index) {
        return groupUpdateHolders.get(index).getNodeID();
    }
}
