/*
 * Exercises the folder management form on the test database. Before each test it adds an 8-in
 * 8-out box through BoxManager, reloads the resource cache, records the new port ids and creates a
 * folder under the root with the CreateNode command. Tests then post commands such as AddPort,
 * GetPortDuplicates, AddToGroup and RemoveFolder, and check both the request attributes the
 * controller sets and the tree_table rows. cmd returns the request so its attributes can be read,
 * while perform returns the whole result for tests that need a view name or status. Cleanup
 * removes the folder, the box and the box's resource port rows.
 */
package com.welvevia.hydramanager.app.foldermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.app.portlabels.BoxNameBean;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.impl.SampleRateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The Manage Folders screen on the test database, with an IO box and a folder of the test's own. */
public class ManageFoldersControllerTest extends WebAppTestBase {

    /** The hid of the test's 8-in 8-out box. */
    private static final int HID = 0x8F3;

    @Autowired
    private BoxManager boxManager;

    @Autowired
    private ResourceManager resourceManager;

    @Autowired
    private SampleRateManager sampleRateManager;

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate db;

    private int folder;

    /** Database ids of the box's ports, inputs first. */
    private List<Integer> ports = new ArrayList<Integer>();

    @Before
    public void addBoxAndFolder() throws Exception {
        db = new JdbcTemplate(dataSource);
        boxManager.addBox(HID, BoxTypes.AD0808, "mf-box", sampleRateManager.getNetworkBaseSampleRate(),
                          Capabilities.DEFAULT_FULL_CAPABILITIES);
        // The reload runs before getPortInfo so the lookup includes the ports addBox just created.
        resourceManager.reloadResources();
        for (HydraResourcePortsEntry p : resourceManager.getPortInfo(HID)) {
            ports.add(p.getId());
        }
        // Parent id 0 is the tree root; the controller returns the new node in "newNode".
        folder = ((TreeNode) cmd("CreateNode", "parentId", "0", "legend", "mf-folder").getAttribute("newNode")).getID();
    }

    @After
    public void removeThem() throws Exception {
        // The folder goes first, through the controller, then the box, then any resource port rows
        // left under its hid.
        cmd("RemoveFolder", "nodeId", "" + folder);
        boxManager.removeBox(HID);
        db.update("delete from hydra_resource_ports_table where hid=?", HID);
    }

    private MockHttpServletRequest cmd(String cmd, String... params) throws Exception {
        return perform(cmd, params).getRequest();
    }

    private MvcResult perform(String cmd, String... params) throws Exception {
        MockHttpServletRequestBuilder b = post("/manageFolders.form").param("cmd", cmd);
        params(b, params);
        // Nothing is checked here, so tests can inspect answers that carry an error status.
        return mockMvc.perform(b).andReturn();
    }

    /**
     * Sends each index as a p_<index> parameter holding that port's database id (indexes 0 and 8
     * send p_0 and p_8) and returns a copy of the folder's ports from "getPorts".
     */
    @SuppressWarnings("unchecked")
    private List<PortInfo> addPorts(int... indexes) throws Exception {
        List<String> params = new ArrayList<String>();
        params.add("nodeId");
        params.add("" + folder);
        for (int i : indexes) {
            params.add("p_" + i);
            params.add("" + ports.get(i));
        }
        return new ArrayList<PortInfo>((Collection<PortInfo>) cmd("AddPort", params.toArray(new String[0]))
                                       .getAttribute("getPorts"));
    }

    @Test
    public void pageShowsTheFolderTree() throws Exception {
        MockHttpServletRequest request = mockMvc.perform(get("/manageFolders.form")).andReturn().getRequest();
        TreeNode root = (TreeNode) request.getAttribute("tree");
        // The tree attribute is the root, id 0, and the test folder must be somewhere below it.
        assertEquals(0, root.getID());
        assertEquals("mf-folder", root.findNode(folder).getName());
    }

    @Test
    public void createRenameAndRemoveFolders() throws Exception {
        TreeNode sub = (TreeNode) cmd("CreateNode", "parentId", "" + folder, "legend", "sub").getAttribute("newNode");
        assertEquals(folder, sub.getParentId());
        // Reads the name straight from tree_table to show that it was stored and not only
        // returned.
        assertEquals("sub", db.queryForObject("select name from tree_table where nodeid=?", String.class, sub.getID()));

        // RenameNode takes the node to rename in "parentId".
        TreeNode renamed = (TreeNode) cmd("RenameNode", "parentId", "" + sub.getID(), "legend", "sub2").getAttribute("renamedNode");
        assertEquals("sub2", renamed.getName());
        assertEquals("sub2", db.queryForObject("select name from tree_table where nodeid=?", String.class, sub.getID()));

        // removing the folder removes its sub-folder too; an unknown folder is answered with no node
        assertEquals(folder, ((TreeNode) cmd("RemoveFolder", "nodeId", "" + folder).getAttribute("removedNode")).getID());
        // Neither the folder nor its sub-folder may be left.
        assertEquals(0, (int) db.queryForObject("select count(*) from tree_table where nodeid in (?, ?)", Integer.class,
                                                folder, sub.getID()));
        // The folder is already gone, so removing it a second time answers null.
        assertNull(cmd("RemoveFolder", "nodeId", "" + folder).getAttribute("removedNode"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listBoxesAndShowABoxsPorts() throws Exception {
        MockHttpServletRequest request = cmd("GetBoxes");
        boolean listed = false;
        for (BoxNameBean b : (List<BoxNameBean>) request.getAttribute("boxes")) {
            // Other boxes may be listed, so the loop only records whether this box shows up with
            // its label.
            listed |= b.getHid() == HID && "mf-box".equals(b.getLabel());
        }
        assertTrue(listed);

        MvcResult brief = perform("GetBoxDetail", "boxId", "" + HID);
        assertEquals("xml/mf/getBoxDetail1", brief.getModelAndView().getViewName());
        // 16 ports: the box's 8 inputs and 8 outputs.
        assertEquals(16, ((Collection<?>) brief.getRequest().getAttribute("ports")).size());
        assertEquals(Boolean.FALSE, brief.getRequest().getAttribute("isStagebox"));
        // Asking for detail switches to the second detail view.
        assertEquals("xml/mf/getBoxDetail2", perform("GetBoxDetail", "boxId", "" + HID, "detail", "true")
                     .getModelAndView().getViewName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addFindAndRemovePorts() throws Exception {
        // Indexes 0 and 1 are inputs and 8 is the first output, and the answer lists that output
        // third.
        List<PortInfo> added = addPorts(0, 1, 8);
        assertEquals(3, added.size());
        assertEquals((int) ports.get(8), added.get(2).getTreeTableEntry().getPortId());

        // Of ports 1 and 5 only port 1 is in the folder, so one duplicate is reported.
        Collection<PortInfo> dups = (Collection<PortInfo>) cmd("GetPortDuplicates", "nodeId", "" + folder,
                "p_a", "" + ports.get(1), "p_b", "" + ports.get(5)).getAttribute("getPorts");
        assertEquals(1, dups.size());
        assertEquals((int) ports.get(1), dups.iterator().next().getTreeTableEntry().getPortId());
        // When nothing is a duplicate the controller answers 204 No Content instead of a list.
        assertEquals(204, perform("GetPortDuplicates", "nodeId", "" + folder, "p_a", "" + ports.get(5))
                     .getResponse().getStatus());

        // Ports are removed by tree node id, not port id; taking out the entries for ports 0 and 8
        // leaves port 1.
        Collection<PortInfo> left = (Collection<PortInfo>) cmd("RemovePort", "nodeId", "" + folder,
                "n_a", "" + added.get(0).getTreeTableEntry().getNodeID(),
                "n_b", "" + added.get(2).getTreeTableEntry().getNodeID()).getAttribute("getPorts");
        assertEquals(1, left.size());
        assertEquals((int) ports.get(1), left.iterator().next().getTreeTableEntry().getPortId());
    }

    @Test
    public void groupSwapAndUngroupPorts() throws Exception {
        List<PortInfo> added = addPorts(0, 1);
        int a = added.get(0).getTreeTableEntry().getNodeID();
        int b = added.get(1).getTreeTableEntry().getNodeID();
        // Joins group id and sort order so one query checks both, for example "7:0".
        String group = "select groupid || ':' || group_sort_order from tree_table where nodeid=?";

        // nodes_length gives the count of n_<i> parameters; the nodes join group 7 in that order
        // at positions 0 and 1.
        cmd("AddToGroup", "groupId", "7", "nodes_length", "2", "n_0", "" + a, "n_1", "" + b);
        assertEquals("7:0", db.queryForObject(group, String.class, a));
        assertEquals("7:1", db.queryForObject(group, String.class, b));

        // SwapPos swaps the two nodes' positions within the group.
        cmd("SwapPos", "n1", "" + a, "n2", "" + b);
        assertEquals("7:1", db.queryForObject(group, String.class, a));
        assertEquals("7:0", db.queryForObject(group, String.class, b));

        cmd("RemoveFromGroup", "nodeId", "" + a);
        // The removed node reads back as group 0 with order -1, and the other node keeps its
        // place.
        assertEquals("0:-1", db.queryForObject(group, String.class, a));
        assertEquals("7:0", db.queryForObject(group, String.class, b));
    }

    @Test
    public void addedPortsAreUngroupedPortsOfTheirFolderInTheTree() throws Exception {
        int node = addPorts(3).get(0).getTreeTableEntry().getNodeID();
        // "no group" is stored as NULL, as a single put stores it, not as a group -1
        assertNull(db.queryForObject("select groupid from tree_table where nodeid=?", Integer.class, node));
        // the whole tree (folders and the ports under them) is read by the recursive query
        TreeNode n = (TreeNode) cmd("RenameNode", "parentId", "" + folder, "legend", "mf-folder").getAttribute("renamedNode");
        assertEquals(1, n.getChildren().size());
        assertEquals(node, n.getChildren().get(0).getID());
        // The NULL groupid comes back as group 0 on the node.
        assertEquals(0, n.getChildren().get(0).getGroupId());
    }

    @Test
    public void portsCannotGoToTheRootAndIdsMustBeNumbers() throws Exception {
        MvcResult root = perform("AddPort", "nodeId", "0", "p_0", "" + ports.get(0));
        // Adding to the root is refused with status 500 and this message, and no row is written
        // under parent 0.
        assertEquals(500, root.getResponse().getStatus());
        assertEquals("Can't add ports to root node of tree", root.getResponse().getErrorMessage());
        assertEquals(0, (int) db.queryForObject("select count(*) from tree_table where parentid=0 and port_id=?",
                                                Integer.class, ports.get(0)));

        // A parent id that is not a number makes the command throw instead of answering.
        assertThrows(Exception.class, () -> cmd("CreateNode", "parentId", "top", "legend", "x"));
    }
}
