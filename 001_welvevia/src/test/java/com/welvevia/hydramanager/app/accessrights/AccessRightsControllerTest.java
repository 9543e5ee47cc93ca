package com.welvevia.hydramanager.app.accessrights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.DataSourceProperties;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeNodeView;
import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.TreeManager;
import com.welvevia.hydramanager.service.impl.SampleRateManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The Access Rights screen on the test database with desks, an IO box and folders of the test's own: folder "ar-top"
 * holds "ar-one" (two ports) and "ar-two" (one port).
 */
public class AccessRightsControllerTest extends WebAppTestBase {

    /**
     * Hardware id of the test's box: addBox, getPortInfo, removeBox and the final port-row delete
     * all use it, which ties the setup to the cleanup.
     */
    private static final int HID = 0x8A1;

    /** What the console stand-in received, one line each (stubs/start.sh). */
    private static final Path MESSAGES = Paths.get("../stubs/logs/console-messages.log");

    @Autowired private DeskManager deskManager;
    @Autowired private TreeManager treeManager;
    @Autowired private BoxManager boxManager;
    @Autowired private ResourceManager resourceManager;
    @Autowired private SampleRateManager sampleRateManager;
    @Autowired private DataSourceProperties dataSourceProperties;
    /**
     * Used only by noDesksShowsTheHint, which builds a controller by hand instead of going through
     * the servlet.
     */
    @Autowired private AccessRightsDelegate delegate;
    @Autowired private DataSource dataSource;

    /**
     * The setup makes this the web root, so the page's header image img-tmp/testimage.png is
     * written into a folder JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder webRoot = new TemporaryFolder();

    private JdbcTemplate db;
    /**
     * Restored in removeThem, because the Spring context and its DataSourceProperties are shared
     * by every test of the run.
     */
    private String oldWebRoot;
    /**
     * Port ids in getPortInfo order: the first two go into "ar-one" and the third into "ar-two".
     * All of them are used to delete permission rows afterwards. The box needs at least three
     * ports, or subList(2, 3) throws.
     */
    private final List<Integer> ports = new ArrayList<Integer>();
    /** Studio numbers (mask id - 1) of the test's two desks. */
    private int studioA, studioB;
    private TreeNode top, one, two;

    @Before
    public void addDesksBoxAndFolders() {
        db = new JdbcTemplate(dataSource);
        oldWebRoot = dataSourceProperties.getWebRoot();
        dataSourceProperties.setWebRoot(webRoot.getRoot() + File.separator);
        deskManager.add(0, "ar-desk A", 0x5B01);
        deskManager.add(1, "ar-desk B", 0x5C01);
        // A desk's studio number is its mask id minus one, e.g. mask id 3 gives studio 2.
        // Committed denials set bit 1L << studio.
        studioA = deskManager.getByDescription("ar-desk A").getMaskId() - 1;
        studioB = deskManager.getByDescription("ar-desk B").getMaskId() - 1;
        boxManager.addBox(HID, BoxTypes.AD0808, "ar-box", sampleRateManager.getNetworkBaseSampleRate(),
                          Capabilities.DEFAULT_FULL_CAPABILITIES);
        resourceManager.reloadResources();
        for (HydraResourcePortsEntry p : resourceManager.getPortInfo(HID)) {
            ports.add(p.getId());
        }
        top = treeManager.createFolder(0, "ar-top");
        one = treeManager.createFolder(top.getID(), "ar-one");
        two = treeManager.createFolder(top.getID(), "ar-two");
        treeManager.multiAddPort(one.getID(), ports.subList(0, 2));
        treeManager.multiAddPort(two.getID(), ports.subList(2, 3));
    }

    @After
    public void removeThem() {
        dataSourceProperties.setWebRoot(oldWebRoot);
        treeManager.deleteFolder(top.getID());
        // remove takes the mask id back as a short, so one is added to each studio number again.
        deskManager.remove((short) (studioA + 1));
        deskManager.remove((short) (studioB + 1));
        boxManager.removeBox(HID);
        // Committing access rights writes denials into this table per port id, so these rows are
        // deleted one by one for each port.
        for (int id : ports) {
            db.update("delete from hydra_port_permissions_table where id=?", id);
        }
        db.update("delete from hydra_resource_ports_table where hid=?", HID);
    }

    /** The command as the page sends it, logged in, with the three folders as its "nodes". */
    private MockHttpServletRequestBuilder request(String cmd, String... params) {
        // A fresh User in the session gets past the login check. The nodes list gives top, one and
        // two the branch numbers 0, 1 and 2, which states() reports after the colon.
        MockHttpServletRequestBuilder b = post("/accessRights.form").sessionAttr("user", new User()).param("cmd", cmd)
            .param("nodes", "[" + node(0, top) + "," + node(1, one) + "," + node(2, two) + "]");
        // Extra name/value pairs, e.g. "studio", "4", become request parameters.
        params(b, params);
        return b;
    }

    private MockHttpServletRequest cmd(String cmd, String... params) throws Exception {
        // The request is returned, not the response, because the controller hands its results to
        // the JSP as request attributes.
        return mockMvc.perform(request(cmd, params)).andReturn().getRequest();
    }

    private static String node(int branch, TreeNode n) {
        // For branch 1 and node id 57 this gives {"branchNum":1,"nodeId":57,"nodeType":1}.
        return "{\"branchNum\":" + branch + ",\"nodeId\":" + n.getID() + ",\"nodeType\":1}";
    }

    /** "studio:node=STATUS" for each branch state of the answer, with "*" for an edit not yet committed. */
    @SuppressWarnings("unchecked")
    private static List<String> states(MockHttpServletRequest request) {
        List<String> states = new ArrayList<String>();
        for (BranchStatusBean b : (List<BranchStatusBean>) request.getAttribute("BRANCH_STATUSES")) {
            // E.g. studio 3, branch 1, status NONE with an edit not yet committed gives
            // "3:1=NONE*".
            states.add(b.getStudioNumber() + ":" + b.getBranchNum() + "=" + b.getEditStatus() + (b.isTainted() ? "*" : ""));
        }
        return states;
    }

    private long denials(int port) {
        // queryForObject throws if the port has no permission row. The value is a bitmask of the
        // studios denied that port.
        return db.queryForObject("select denials from hydra_port_permissions_table where id=?", Long.class, port);
    }

    @Test
    public void pageShowsTheFoldersAgainstTheDesksUnderTheirHeaderImage() throws Exception {
        MockHttpServletRequest request = mockMvc.perform(get("/accessRights.form").sessionAttr("user", new User()))
                                                .andExpect(forwardedUrl("/WEB-INF/jsp/accessRights.jsp")).andReturn().getRequest();
        List<Integer> studios = Arrays.asList((Integer[]) request.getAttribute("studioNumber"));
        assertTrue(studios.contains(studioA) && studios.contains(studioB));
        // The count must match the studios listed, so it covers the test's desks and any already
        // in the database.
        assertEquals(studios.size(), request.getAttribute("studioCount"));
        assertEquals("/img-tmp/testimage.png", request.getAttribute("deskImage"));
        assertTrue(ImageIO.read(new File(webRoot.getRoot(), "img-tmp/testimage.png")).getWidth() > 0);
        List<String> folders = new ArrayList<String>();
        // The tree root's first child holds the top-level folders, where "ar-top" must appear.
        for (TreeNodeView n : ((TreeNodeView) request.getAttribute("tree")).getChildren().get(0).getChildren()) {
            folders.add(n.getName());
        }
        assertTrue(folders.toString(), folders.contains("ar-top"));
    }

    /** A patchbay's ports are grouped under generated Inputs and Outputs folders, which are their parents. */
    @Test
    public void patchbayPortsHangUnderTheirGeneratedFolders() throws Exception {
        // The desk's node in vpb_tree_table is found by clientbitmask, which here equals the
        // desk's mask id, studioA + 1.
        int desk = db.queryForObject("select nodeid from vpb_tree_table where clientbitmask=?", Integer.class, studioA + 1);
        mockMvc.perform(post("/virtualPatchBays.form").param("cmd", "GetPatchbays"));
        Object bay = mockMvc.perform(post("/virtualPatchBays.form").param("cmd", "AddPatchbay").param("deskId", "" + desk)
                                         .param("bayLabel", "ar-bay").param("numInputs", "1").param("numOutputs", "1"))
                            .andReturn().getRequest().getAttribute("selectedNodeId");
        List<String> parents = new ArrayList<String>();
        // The patchbay is removed in finally, so a failing tree read still leaves no patchbay
        // behind for later tests.
        try {
            generatedFolderParents((TreeNodeView) mockMvc.perform(get("/accessRights.form").sessionAttr("user", new User()))
                                                         .andReturn().getRequest().getAttribute("tree"), parents);
        } finally {
            mockMvc.perform(post("/virtualPatchBays.form").param("cmd", "RemovePatchbay").param("nodeId", "" + bay));
        }
        // "Inputs=Inputs" means each port under the generated Inputs folder carries that folder's
        // own id as its parent id.
        assertTrue(parents.toString(), parents.contains("Inputs=Inputs") && parents.contains("Outputs=Outputs"));
    }

    /** "folder=parent" for each port below a generated folder, naming the folder whose id is the port's parent id. */
    private static void generatedFolderParents(TreeNodeView n, List<String> parents) {
        for (TreeNodeView c : n.getChildren()) {
            // Only generated folders have node ids below -1. Each port directly under one is
            // recorded with the folder's name if its parent id matches. Otherwise it is recorded
            // with the raw parent id, e.g. "Inputs=42", which fails the check. The recursion walks
            // every level.
            if (c.isPort() && n.getNodeID() < -1) {
                parents.add(n.getName() + "=" + (c.getParentId() == n.getNodeID() ? n.getName() : "" + c.getParentId()));
            }
            generatedFolderParents(c, parents);
        }
    }

    @Test
    public void pageAsksForLoginFirst() throws Exception {
        // Without a user in the session, the request is redirected to the login page with the
        // wanted page URL-encoded.
        mockMvc.perform(get("/accessRights.form")).andExpect(redirectedUrl("login.form?page=%2FaccessRights.form"));
    }

    /** With no desks the page shows no image but the hint to add one first. */
    @Test
    public void noDesksShowsTheHint() throws Exception {
        AccessRightsController controller = new AccessRightsController();
        controller.setDelegate(delegate);
        controller.setDataSourceProperties(dataSourceProperties);
        // Every DeskManager method of this proxy answers an empty list, so the controller sees no
        // desks.
        controller.setDeskManager((DeskManager) Proxy.newProxyInstance(DeskManager.class.getClassLoader(),
            new Class<?>[] {DeskManager.class}, (p, m, a) -> Collections.emptyList()));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/accessRights.form");
        request.getSession().setAttribute("user", new User());
        assertEquals("accessRights", controller.handleRequest(request, new MockHttpServletResponse()).getViewName());
        assertTrue(((String) request.getAttribute("INIT_TEXT")).contains("<em>Manage Desks</em>"));
        assertNull(request.getAttribute("deskImage"));
    }

    @Test
    public void untickAndTickADeskShowsTheBranchStatesOfEveryDesk() throws Exception {
        String a = studioA + ":", b = studioB + ":";
        // Unticking "ar-one" for desk A leaves its parent "ar-top" partly allowed (SOME) and
        // "ar-two" untouched (ALL). The star marks the two branches whose edit is not yet
        // committed.
        assertEquals(Arrays.asList(a + "0=SOME*", a + "1=NONE*", a + "2=ALL"),
                     states(cmd("EditAccessRights", "node", "" + one.getID(), "studio", "" + studioA, "cbstate", "false",
                                "nodetype", "1")));
        // ViewAccessRights reports every desk. Desk B still shows ALL on all three branches, so
        // the edit touched only desk A.
        List<String> all = states(cmd("ViewAccessRights"));
        assertTrue(all.toString(), all.containsAll(Arrays.asList(a + "0=SOME*", a + "1=NONE*", a + "2=ALL",
                                                                 b + "0=ALL", b + "1=ALL", b + "2=ALL")));
        // ticking it again is no edit any more
        assertEquals(Arrays.asList(a + "0=ALL", a + "1=ALL", a + "2=ALL"),
                     states(cmd("EditAccessRights", "node", "" + one.getID(), "studio", "" + studioA, "cbstate", "true",
                                "nodetype", "1")));
    }

    @Test
    public void commitWritesTheDesksDenialsAndNotifiesTheConsoleRevertDropsTheRest() throws Exception {
        cmd("EditAccessRights", "node", "" + one.getID(), "studio", "" + studioA, "cbstate", "false", "nodetype", "1");
        // Desk B's edit stays uncommitted, since only desk A is committed below.
        cmd("EditAccessRights", "node", "" + two.getID(), "studio", "" + studioB, "cbstate", "false", "nodetype", "1");
        // The log size before the commit is kept, so only messages written by the commit are
        // searched.
        long mark = Files.size(MESSAGES);
        assertEquals(Arrays.asList(studioA + ":0=SOME", studioA + ":1=NONE", studioA + ":2=ALL"),
                     states(cmd("CommitAccessRights", "studio", "" + studioA)));
        assertEquals(1L << studioA, denials(ports.get(0)));
        assertEquals(1L << studioA, denials(ports.get(1)));
        // The third port stays at 0 because desk B's denial of "ar-two" was never committed.
        assertEquals(0L, denials(ports.get(2)));
        assertTrue(new String(Files.readAllBytes(MESSAGES), StandardCharsets.UTF_8).substring((int) mark)
                       .matches("(?s).* RECV 690 [^\n]*table=ACCESS_RIGHTS_UPDATE.*"));

        mockMvc.perform(request("RevertAccessRights")).andExpect(forwardedUrl("/WEB-INF/jsp/accessRights.jsp"));
        List<String> all = states(cmd("ViewAccessRights"));
        // Revert drops desk B's pending edit, so its branches are ALL again, while desk A's
        // committed NONE on "ar-one" stays.
        assertTrue(all.toString(), all.containsAll(Arrays.asList(studioA + ":1=NONE", studioB + ":2=ALL", studioB + ":0=ALL")));
        assertEquals(0L, denials(ports.get(2)));
    }

    @Test
    public void alertFlagIsStoredOnTheFolderAndEverythingBelowIt() throws Exception {
        // This counts the three folders and the three ports under "ar-one" and "ar-two": 6 once
        // top is flagged. After "ar-two" is cleared, its folder and its one port drop out, leaving
        // 4.
        String count = "select count(*) from tree_table where show_alerts='Y' and (nodeid in (?, ?, ?) or parentid in (?, ?))";
        Object[] ids = {top.getID(), one.getID(), two.getID(), one.getID(), two.getID()};
        @SuppressWarnings("unchecked")
        List<AlertBean> alerts = (List<AlertBean>) cmd("AlertClicked", "nodeId", "" + top.getID(), "state", "true",
                                                      "nodetype", "1").getAttribute("ALERT_STATUSES");
        // Three statuses come back, each set and each marked as a parent.
        assertEquals(3, alerts.size());
        for (AlertBean alert : alerts) {
            assertTrue(alert.getStatus() && alert.isParent());
        }
        assertEquals(6, (int) db.queryForObject(count, Integer.class, ids));
        cmd("AlertClicked", "nodeId", "" + two.getID(), "state", "false", "nodetype", "1");
        assertEquals(4, (int) db.queryForObject(count, Integer.class, ids));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadsTheNextLevelOfTheTree() throws Exception {
        MockHttpServletRequest request = cmd("LoadTreeData", "node", "" + top.getID(), "nodetype", "1");
        assertEquals(top.getID(), request.getAttribute("ParentID"));
        List<String> names = new ArrayList<String>();
        for (TreeNodeView n : (List<TreeNodeView>) request.getAttribute("TreeNodeChildren")) {
            names.add(n.getName());
        }
        // LoadTreeData returns only the direct children of the node, so the ports inside these
        // folders are not listed here.
        assertEquals(Arrays.asList("ar-one", "ar-two"), names);
        List<TreeNodeView> ports = (List<TreeNodeView>) cmd("LoadTreeData", "node", "" + one.getID(), "nodetype", "1")
                                                          .getAttribute("TreeNodeChildren");
        assertEquals(2, ports.size());
        // The children of "ar-one" are its two ports, each a port and a leaf.
        assertTrue(ports.get(0).isPort() && ports.get(0).isLeaf());
    }

    /** A "nodes" list that is no JSON is logged and answered with no branches. */
    @Test
    public void nodesThatAreNoJsonGiveNoBranches() throws Exception {
        MockHttpServletRequest request = mockMvc.perform(post("/accessRights.form").sessionAttr("user", new User())
                                                .param("cmd", "ViewAccessRights").param("nodes", "ar-one"))
                                                .andExpect(forwardedUrl("/WEB-INF/jsp/xml/rightsEditState.jsp"))
                                                .andReturn().getRequest();
        // The forward to rightsEditState.jsp still happens, with an empty list of branch states.
        assertTrue(states(request).isEmpty());
    }
}
