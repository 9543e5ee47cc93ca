/*
 * Drives the Virtual Patchbays controller by posting commands to /virtualPatchBays.form, each
 * selected by the cmd parameter. Setup adds a desk, finds the desk's node in vpb_tree_table and
 * adds a bay with 2 inputs and 3 outputs; teardown removes every bay under that node through the
 * controller and then removes the desk. The tests read request attributes through cmd(), and
 * response statuses through perform(). They query the resource, port, tree and SW-P-08 map tables
 * directly. They wait in the console log for the 690 update notice and for the 694 change lines,
 * which change() rebuilds in hex. Tests run in setup order: the bay must exist before ports(),
 * node() and hid() are used.
 */
package com.welvevia.hydramanager.app.virtualpatchbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.PortInfo;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.service.DeskManager;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The Virtual Patchbays screen on the test database, on a desk of the test's own (network address 10.99). */
public class VirtualPatchbayControllerTest extends WebAppTestBase {

    @Autowired
    private DeskManager deskManager;

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate db;

    /**
     * The desk's mask id; deskManager.remove takes it as a short.
     */
    private short mask;

    /**
     * The desk's node id in vpb_tree_table; added bays become its children.
     */
    private int desk;

    /**
     * The node id of the bay added in setup, read from selectedNodeId.
     */
    private int bay;

    @Before
    public void addDeskAndPatchbay() throws Exception {
        db = new JdbcTemplate(dataSource);
        // Desk type ordinal 0; (99 << 8) | 10 = 25354 puts 10 in the low byte and 99 in the next,
        // the address 10.99.
        deskManager.add(0, "vpb-desk", (99 << 8) | 10);
        mask = deskManager.getByDescription("vpb-desk").getMaskId();
        desk = db.queryForObject("select nodeid from vpb_tree_table where clientbitmask=?", Integer.class, mask);
        cmd("GetPatchbays"); // as the page does on loading
        // AddPatchbay reports the new bay's tree node id as the selectedNodeId attribute.
        bay = (Integer) cmd("AddPatchbay", "deskId", "" + desk, "bayLabel", "Bay", "numInputs", "2", "numOutputs", "3")
                        .getAttribute("selectedNodeId");
    }

    @After
    public void removeThem() throws Exception {
        // Bays that a test has already removed no longer match; the parentid>0 test keeps a desk
        // node id of 0 or below from matching any row.
        String bays = "select nodeid from vpb_tree_table where parentid=? and parentid>0";
        for (int node : db.queryForList(bays, Integer.class, desk)) {
            // Removing through the controller also deletes the bay's hydra_resource_table rows,
            // which deleting tree rows alone would leave behind.
            cmd("RemovePatchbay", "nodeId", "" + node);
        }
        deskManager.remove(mask);
    }

    private MockHttpServletRequest cmd(String cmd, String... params) throws Exception {
        return perform(cmd, params).getRequest();
    }

    /**
     * Returns the whole MvcResult so callers can check the response status, for example the 403 of
     * a refused command.
     */
    private MvcResult perform(String cmd, String... params) throws Exception {
        MockHttpServletRequestBuilder b = post("/virtualPatchBays.form").param("cmd", cmd);
        params(b, params);
        return mockMvc.perform(b).andReturn();
    }

    private PatchbayTreeNode ports() throws Exception {
        return (PatchbayTreeNode) cmd("GetPorts", "nodeId", "" + bay).getAttribute("PatchbayTreeNode");
    }

    /** The tree node of the bay's input (or output) port with the given number. */
    private int node(boolean output, int port) throws Exception {
        // Port ids count from 0 within inputs and within outputs, so port numbers repeat between
        // the two and isOutput must match as well.
        for (PortInfo p : ports().getPatchbays()) {
            if (p.getHydraResourcePortsEntry().isOutput() == output && p.getHydraResourcePortsEntry().getPortId() == port) {
                return p.getTreeTableEntry().getNodeID();
            }
        }
        throw new AssertionError("no port " + port);
    }

    private int hid() {
        // Joins the bay's child tree rows to their port rows and takes the smallest hid; all ports
        // of one bay share that hid.
        return db.queryForObject("select min(hid) from hydra_resource_ports_table p join vpb_tree_table t on t.port_id=p.id"
                                 + " where t.parentid=?", Integer.class, bay);
    }

    /** The line end of a virtual patchbay change (694) as the console stand-in logs it: the action's name, the hid. */
    private static String change(String action, int hid) {
        // The action name's length comes first as one byte followed by three zero bytes: "add"
        // gives 03000000, then its ASCII codes 616464.
        StringBuilder hex = new StringBuilder(String.format("%02x000000", action.length()));
        for (char c : action.toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        for (int i = 0; i < 4; i++) {
            // The hid follows in four bytes, lowest first; 0x0A632001 gives 0120630a.
            hex.append(String.format("%02x", (hid >> (8 * i)) & 0xFF));
        }
        return "| " + hex;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listPatchbaysAndShowTheirPorts() throws Exception {
        TreeNode found = null;
        for (TreeNode d : (List<TreeNode>) cmd("GetPatchbays").getAttribute("bays")) {
            found = d.getID() == desk ? d.findNode(bay) : found;
        }
        assertEquals("Bay", found.getName());

        PatchbayTreeNode ports = ports();
        assertEquals("vpb-desk", ports.getDeskName());
        assertEquals("Bay", ports.getPatchbayName());
        assertEquals(2, ports.getNoOfInputs());
        assertEquals(3, ports.getNoOfOutputs());
        assertEquals("Bay-003", ports.getOutputs().get(2).getName());
        // Lists the outputs' assoc_port values in port order; style_id 7 marks output rows and 6
        // marks input rows, as the other tests' queries show.
        assertEquals("1,0,3", db.queryForObject("select list(assoc_port, ',') from (select assoc_port from"
                     + " hydra_resource_ports_table where hid=? and style_id=7 order by port_id)", String.class, hid()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addChangeAndRemoveAPatchbay() throws Exception {
        int hid = hid();
        // The top two bytes 0x0A and 0x63 are 10 and 99, the desk's address.
        assertEquals(0x0A632000, hid & 0xFFFFFF00);
        long mark = ConsoleLog.mark();
        int second = (Integer) cmd("AddPatchbay", "deskId", "" + desk, "bayLabel", "Two", "numInputs", "1",
                                   "numOutputs", "1").getAttribute("selectedNodeId");
        // The second bay's hid is the largest within the desk's range 0x0A632000–0x0A6320FF, and
        // it must be exactly one above the first bay's hid.
        int hid2 = db.queryForObject("select max(hid) from hydra_resource_table where hid between ? and ?", Integer.class,
                                     0x0A632000, 0x0A6320FF);
        assertEquals(hid + 1, hid2);
        ConsoleLog.await(mark, "RECV 690 KlvDataSourceUpdateCmd: table=HYDRA_RESOURCE_PORTS_UPDATE");
        ConsoleLog.await(mark, change("add", hid2));

        mark = ConsoleLog.mark();
        // ChangePatchbay reports the same node id in selectedNodeId; the bay keeps its node and
        // its hid.
        assertEquals(bay, cmd("ChangePatchbay", "nodeId", "" + bay, "bayLabel", "Big", "numInputs", "4", "numOutputs", "1")
                          .getAttribute("selectedNodeId"));
        PatchbayTreeNode ports = ports();
        assertEquals("Big", ports.getPatchbayName());
        assertEquals(4, ports.getNoOfInputs());
        assertEquals(1, ports.getNoOfOutputs());
        // 4 inputs + 1 output = 5 ports; outputs 1 and 2 are gone.
        assertEquals(5, ports.getPatchbays().size()); // the two outputs removed are no longer in the patchbay
        assertEquals("Big-004", ports.getInputs().get(3).getName());
        assertEquals(5, (int) db.queryForObject("select count(*) from hydra_resource_ports_table where hid=?", Integer.class, hid));
        ConsoleLog.await(mark, change("update", hid));
        // shrinking drops the highest port numbers, whatever order the folder's rows come in
        cmd("ChangePatchbay", "nodeId", "" + bay, "bayLabel", "Big", "numInputs", "3", "numOutputs", "0");
        cmd("ChangePatchbay", "nodeId", "" + bay, "bayLabel", "Big", "numInputs", "4", "numOutputs", "0");
        cmd("ChangePatchbay", "nodeId", "" + bay, "bayLabel", "Big", "numInputs", "2", "numOutputs", "0");
        // After going 4→3→4→2 inputs, only input ports 0 and 1 remain.
        assertEquals("0,1", db.queryForObject("select list(port_id, ',') from (select port_id from"
                     + " hydra_resource_ports_table where hid=? and style_id=6 order by port_id)", String.class, hid));

        mark = ConsoleLog.mark();
        // RemovePatchbay answers with the refreshed tree; the removed bay must be missing under
        // every desk.
        List<TreeNode> bays = (List<TreeNode>) cmd("RemovePatchbay", "nodeId", "" + second).getAttribute("bays");
        boolean listed = false;
        for (TreeNode d : bays) {
            listed |= d.findNode(second) != null;
        }
        assertFalse(listed);
        assertEquals(0, (int) db.queryForObject("select count(*) from hydra_resource_table where hid=?", Integer.class, hid2));
        assertEquals(0, (int) db.queryForObject("select count(*) from vpb_tree_table where nodeid=? or parentid=?",
                                                Integer.class, second, second));
        ConsoleLog.await(mark, change("delete", hid2));
    }

    /** The Access Rights screen puts the ports of the cached tree's patchbays under generated Inputs/Outputs folders. */
    @Test
    public void changeAndRemoveAPatchbayAfterTheAccessRightsScreenWasShown() throws Exception {
        int hid = hid();
        // A fresh User in the session is enough to render the Access Rights screen, which rebuilds
        // the cached tree before each change here.
        mockMvc.perform(get("/accessRights.form").sessionAttr("user", new User()));
        assertEquals(200, perform("ChangePatchbay", "nodeId", "" + bay, "bayLabel", "Bay", "numInputs", "4", "numOutputs", "3")
                          .getResponse().getStatus());
        assertEquals(4, ports().getNoOfInputs());
        mockMvc.perform(get("/accessRights.form").sessionAttr("user", new User()));
        assertEquals(200, perform("RemovePatchbay", "nodeId", "" + bay).getResponse().getStatus());
        assertEquals(0, (int) db.queryForObject("select count(*) from vpb_tree_table where nodeid=? or parentid=?",
                                                Integer.class, bay, bay));
        assertEquals(0, (int) db.queryForObject("select count(*) from hydra_resource_table where hid=?", Integer.class, hid));
    }

    @Test
    public void setLabelsDescriptionsAndSwp08Ids() throws Exception {
        int hid = hid();
        int in = node(false, 1);
        int out = node(true, 0);
        // ul_/ud_ set the user label and description, and the label is trimmed; im_/il_/ix_ fill
        // the input's dest_map row with matrix, level and dest, and ox_ fills the output's
        // source_map row.
        cmd("SetLabel", "ul_" + in, "  Mic 2 ", "ud_" + in, "Lectern", "im_" + in, "3", "il_" + in, "4", "ix_" + in, "70000",
            "ox_" + out, "12");
        assertEquals("Mic 2|Lectern", db.queryForObject("select user_name || '|' || user_description from"
                     + " hydra_resource_ports_table where hid=? and port_id=1 and style_id=6", String.class, hid));
        // the label and description name the output of the same number too
        assertEquals("Mic 2", db.queryForObject("select user_name from hydra_resource_ports_table where hid=?"
                     + " and port_id=1 and style_id=7", String.class, hid));
        // an id out of 0-65535 is taken as 0
        assertEquals("3/4/0", db.queryForObject("select matrix_id || '/' || level_id || '/' || dest_id from dest_map_table"
                     + " where hid_id=? and hid_port_id=1", String.class, hid));
        assertEquals(12, (int) db.queryForObject("select source_id from source_map_table where hid_id=? and hid_port_id=0",
                                                 Integer.class, hid));

        // an empty value deletes the port's SW-P-08 entry
        cmd("SetLabel", "il_" + in, "");
        assertEquals(0, (int) db.queryForObject("select count(*) from dest_map_table where hid_id=?", Integer.class, hid));
        // The output's source id 12 survives, and GetPorts shows it in each port's SW-P-08 map
        // entry.
        for (PortInfo p : ports().getPatchbays()) {
            if (p.getTreeTableEntry().getNodeID() == out) {
                assertEquals(12, p.getHydraResourcePortsEntry().getSwp08MapEntry().getSrcId());
            }
        }
    }

    @Test
    public void groupOutputsWithTheirInputsAndUngroup() throws Exception {
        int out0 = node(true, 0);
        int out1 = node(true, 1);
        String group = "select groupid || ':' || group_sort_order from vpb_tree_table where nodeid=?";

        // nodes_length gives the number of n_i parameters, and their order sets group_sort_order:
        // out1 listed first gets 0 and out0 gets 1. Each output's input of the same number is
        // grouped with it.
        cmd("AddToGroup", "parentId", "" + bay, "groupId", "5", "nodes_length", "2", "n_0", "" + out1, "n_1", "" + out0);
        assertEquals("5:0", db.queryForObject(group, String.class, out1));
        assertEquals("5:0", db.queryForObject(group, String.class, node(false, 1)));
        assertEquals("5:1", db.queryForObject(group, String.class, node(false, 0)));
        List<PortInfo> shown = ports().getPatchbays();
        // The GetPorts list then starts with a port of group 5.
        assertEquals(5, shown.get(0).getTreeTableEntry().getGroupID());

        // Ungrouping sets groupid 0 and sort order -1 on the output and its input; out0 keeps its
        // sort order 1 and is not renumbered.
        cmd("RemoveFromGroup", "parentId", "" + bay, "nodeId", "" + out1);
        assertEquals("0:-1", db.queryForObject(group, String.class, out1));
        assertEquals("0:-1", db.queryForObject(group, String.class, node(false, 1)));
        assertEquals("5:1", db.queryForObject(group, String.class, out0));
    }

    @Test
    public void newPortsAreUngroupedAndOnlyOutputsWithAnInputCanBeGrouped() throws Exception {
        // Keys come back upper-cased by the database, hence GROUPID; a new port has a null group.
        Map<String, Object> row = db.queryForMap("select groupid, group_sort_order from vpb_tree_table where nodeid=?",
                                                 node(true, 2));
        assertEquals(null, row.get("GROUPID"));

        // output 2 has no input 2: refused before any change
        MvcResult refused = perform("AddToGroup", "parentId", "" + bay, "groupId", "6", "nodes_length", "2",
                                    "n_0", "" + node(true, 0), "n_1", "" + node(true, 2));
        assertEquals(403, refused.getResponse().getStatus());
        assertEquals(0, (int) db.queryForObject("select count(*) from vpb_tree_table where parentid=? and groupid=6",
                                                Integer.class, bay));
        // A numInputs value that is not a number is also answered with 403.
        assertEquals(403, perform("AddPatchbay", "deskId", "" + desk, "bayLabel", "x", "numInputs", "two", "numOutputs", "1")
                          .getResponse().getStatus());
    }
}
