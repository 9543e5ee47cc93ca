/*
 * Drives the patching form through MockMvc in one shared session, on an 8-in 8-out PatchTestBox
 * and a folder holding all 16 of its ports, both created through the services before each test and
 * removed after it. Commands go through perform. Results are checked four ways: through request
 * attributes, through PatchManager.getSource for a destination's stored source, through the
 * console log for commands sent to the console, and through recorded websocket pushes for updates
 * sent to open pages. ConsoleLog.send injects console messages so tests can see how the app reacts
 * to patches it did not make. The helpers ports and le turn answers and ids into strings the
 * assertions compare.
 */
package com.welvevia.hydramanager.app.patching;

import static com.welvevia.hydramanager.app.patching.PatchTestBox.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.GroupedPortPatchBean;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.InfoData;
import com.welvevia.hydramanager.domain.OutputConflictDisplayData;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.service.PatchManager;
import com.welvevia.hydramanager.service.TreeManager;
import com.welvevia.websocket.patches.PatchingWebSocketManager;
import com.welvevia.websocket.ports.PortLabelsWebSocketManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.eclipse.jetty.websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The patching screen on the test database, with an IO box and a folder of the test's own; the console stand-in
 * answers the patch and lock commands. Each test patches its own ports (the patches stay in the app and the stand-in).
 */
public class PatchingControllerTest extends WebAppTestBase {

    private static final int HID = 0x6D1;

    @Autowired
    private TreeManager treeManager;

    @Autowired
    private PatchManager patchManager;

    @Autowired
    private DataSource dataSource;

    private PatchTestBox box;

    private int folder;

    /**
     * Commands in one test share this session, so they count as one user's; the sessionless post
     * in patchUpdatesReachTheWebSocket stands for another user.
     */
    private MockHttpSession session = new MockHttpSession();

    @Before
    public void addBoxAndFolder() {
        box = new PatchTestBox(HID, wac);
        folder = treeManager.createFolder(0, "patching-folder").getID();
        List<Integer> ports = new ArrayList<Integer>(box.in);
        ports.addAll(box.out);
        // All 8 inputs and 8 outputs go into the folder, which is why trails on it show 16 ports.
        treeManager.multiAddPort(folder, ports);
    }

    @After
    public void removeThem() {
        // The folder goes before the box that its port entries point to.
        treeManager.deleteFolder(folder);
        box.remove();
    }

    private MvcResult perform(String cmd, String... params) throws Exception {
        MockHttpServletRequestBuilder b = post("/patching.form").session(session).param("cmd", cmd);
        params(b, params);
        return mockMvc.perform(b).andReturn();
    }

    /**
     * Runs a command and returns one of its request attributes.
     */
    private Object cmd(String attribute, String cmd, String... params) throws Exception {
        return perform(cmd, params).getRequest().getAttribute(attribute);
    }

    /** Ids of the ports shown in a crumb trail answer, with the ids of each one's patched ends after a '>'. */
    @SuppressWarnings("unchecked")
    private static List<String> ports(MockHttpServletRequest request) {
        List<String> ids = new ArrayList<String>();
        for (GroupedPortPatchBean g : (List<GroupedPortPatchBean>) request.getAttribute("ports")) {
            for (PortPatchBean p : g.getPortPatchEntrys()) {
                String s = "" + p.getPortId();
                for (PortPatchBean l : p.getLinks()) {
                    // Links with port id 0 add nothing, so an unpatched port shows as "12" and a
                    // patched one as "12>34".
                    s += l.getPortId() != 0 ? ">" + l.getPortId() : "";
                }
                ids.add(s);
            }
        }
        return ids;
    }

    private static String le(int value) {
        // Eight hex digits in little-endian byte order, matching the command bytes in the log;
        // 0x6D1 becomes "d1060000".
        return String.format("%08x", Integer.reverseBytes(value));
    }

    private int sourceOf(int out) {
        // A destination with no source reads 0 here.
        return patchManager.getSource(out).getSrcPort();
    }

    @Test
    public void pageShowsTheTrees() throws Exception {
        MvcResult result = mockMvc.perform(get("/patching.form")).andReturn();
        assertEquals("patching", result.getModelAndView().getViewName());
        TreeNode all = (TreeNode) result.getRequest().getAttribute("tree");
        assertEquals("patching-folder", all.getChildren().get(0).findNode(folder).getName());
        // The tree's root has two children, and the test folder is found under the first.
        assertEquals(2, all.getChildren().size());
        assertNotNull(result.getModelAndView().getModel().get("resources"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void browseSearchAndFindTheOtherEnd() throws Exception {
        assertEquals(16, ports(perform("GetTrail", "nodeId", "" + folder, "endPoint", "src",
                                       "CurrentResourceType", "1").getRequest()).size());
        // Node 0 is the root, and it answers with its folder list rather than ports.
        MockHttpServletRequest root = perform("GetTrail", "nodeId", "0", "endPoint", "dst", "CurrentResourceType", "1")
            .getRequest();
        assertEquals("folder", root.getAttribute("type"));
        assertTrue(((List<TreeTableEntry>) root.getAttribute("folders")).stream().anyMatch(f -> f.getNodeID() == folder));

        // Searching for the hid followed by "-0", the start of the box's port names (as in
        // resolveOutputConflicts), finds all 16 ports.
        MockHttpServletRequest search = perform("SearchTrail", "searchString", HID + "-0", "endPoint", "dst",
                                                "CurrentResourceType", "1", "searchType", "Ports",
                                                "lastNodeId", "" + folder).getRequest();
        assertEquals(16, ports(search).size());
        // A search with no match still answers a path, and its last node carries the message.
        List<?> path = (List<?>) perform("SearchTrail", "searchString", "no such label", "endPoint", "dst",
                                         "CurrentResourceType", "1", "searchType", "Ports", "lastNodeId", "" + folder)
            .getRequest().getAttribute("path");
        assertEquals("No Port labels matched your search.", ((TreeNode) path.get(path.size() - 1)).getName());

        // Patch takes the source as an s_<id> parameter and the destinations as its value, joined
        // by ':'.
        perform("Patch", "s_" + box.in.get(0), box.out.get(0) + ":" + box.out.get(1));
        // Seen from the destination side, each output shows its source; seen from the source side,
        // the one input lists both outputs.
        assertEquals(Arrays.asList(box.out.get(0) + ">" + box.in.get(0), box.out.get(1) + ">" + box.in.get(0)),
                     ports(perform("FindPatch", "portId", "" + box.in.get(0), "endPoint", "dst",
                                   "CurrentResourceType", "1").getRequest()));
        assertEquals(Arrays.asList(box.in.get(0) + ">" + box.out.get(0) + ">" + box.out.get(1)),
                     ports(perform("FindPatch", "portId", "" + box.out.get(1), "endPoint", "src",
                                   "CurrentResourceType", "1").getRequest()));
    }

    @Test
    public void patchUnpatchAndMove() throws Exception {
        long mark = ConsoleLog.mark();
        // With no locked destinations the answer carries patch responses and no conflicts.
        ConflictResponse patched = (ConflictResponse) cmd("outputConflicts", "Patch",
                                                          "s_" + box.in.get(1), box.out.get(2) + ":" + box.out.get(3));
        assertTrue(patched.isHasPatchResponses());
        assertTrue(patched.getOutputConflictDisplayDataList().isEmpty());
        // the command names the ports with their style bits: source hid, input 1, destination hid, output 2
        String received = ConsoleLog.await(mark, "RECV 664").replaceAll("(?s).*RECV 664([^\n]*).*", "$1");
        assertTrue(received, received.contains(le(HID) + le(wire(1, IOStyle.INPUT)) + le(HID) + le(wire(2, IOStyle.OUTPUT))));
        assertEquals((int) box.in.get(1), sourceOf(box.out.get(2)));
        assertEquals((int) box.in.get(1), sourceOf(box.out.get(3)));

        // UnPatch clears out2; MovePatch with f_<out3> and value out4 moves that patch, leaving
        // out3 without a source.
        perform("UnPatch", "dstPorts", "" + box.out.get(2));
        assertEquals(0, sourceOf(box.out.get(2)));
        perform("MovePatch", "f_" + box.out.get(3), "" + box.out.get(4));
        assertEquals(0, sourceOf(box.out.get(3)));
        assertEquals((int) box.in.get(1), sourceOf(box.out.get(4)));
    }

    @Test
    public void lockAndUnlockDestinations() throws Exception {
        @SuppressWarnings("unchecked")
        List<InfoData> locked = (List<InfoData>) cmd("info", "Lock", "p_0", "" + box.out.get(5));
        assertEquals((int) box.out.get(5), locked.get(0).getHydraResourcePortsEntryId());
        // A locked port carries the lock icon; once unlocked, its icon list is empty.
        assertEquals(Arrays.asList("/img/icons/Lock.png"), locked.get(0).getPortInfoDataIconStringList());
        @SuppressWarnings("unchecked")
        List<InfoData> unlocked = (List<InfoData>) cmd("info", "Unlock", "p_0", "" + box.out.get(5));
        assertTrue(unlocked.get(0).getPortInfoDataIconStringList().isEmpty());
    }

    /** A locked destination is patched only when the user resolves the conflict the console answers. */
    @Test
    public void resolveOutputConflicts() throws Exception {
        // out6 first gets in2 and is then locked, so the next patch runs into a locked
        // destination.
        perform("Patch", "s_" + box.in.get(2), "" + box.out.get(6));
        perform("Lock", "p_0", "" + box.out.get(6));
        try {
            ConflictResponse answer = (ConflictResponse) cmd("outputConflicts", "Patch", "s_" + box.in.get(3),
                                                             box.out.get(6) + ":" + box.out.get(7));
            // The unlocked out7 takes in3 while the locked out6 keeps in2, and the one conflict
            // reported is the one for out6.
            assertEquals((int) box.in.get(2), sourceOf(box.out.get(6)));
            assertEquals((int) box.in.get(3), sourceOf(box.out.get(7)));
            OutputConflictDisplayData c = answer.getOutputConflictDisplayDataList().get(0);
            assertEquals(1, answer.getOutputConflictDisplayDataList().size());
            assertEquals(Arrays.asList(HID + "-03", HID + "-04", HID + "-07", "Controller", 1),
                         Arrays.asList(c.getExistingSourceName(), c.getNewSourceName(), c.getDestinationName(),
                                       c.getDestinationOwner(), c.getPatchVal()));

            // The checkbox value names the conflict as source hid, source wire, destination hid,
            // destination wire and 1, joined by ':'.
            String value = HID + ":" + wire(3, IOStyle.INPUT) + ":" + HID + ":" + wire(6, IOStyle.OUTPUT) + ":1";
            // Confirming the conflict reloads the full patching page and patches out6 from in3.
            MvcResult page = perform("LoadOpConflicts", "hiddenconflictCheckBox_0", value);
            assertEquals("patching", page.getModelAndView().getViewName());
            assertNotNull(page.getRequest().getAttribute("tree"));
            assertEquals((int) box.in.get(3), sourceOf(box.out.get(6)));

            // unpatching it is a conflict too, shown as "Unpatch" from the current source
            c = ((ConflictResponse) cmd("outputConflicts", "UnPatch", "dstPorts", "" + box.out.get(6)))
                .getOutputConflictDisplayDataList().get(0);
            // patchVal is 0 for an unpatch and the patch source is the current input's wire id as
            // a long; out6 keeps its source until confirmed.
            assertEquals(Arrays.asList("Unpatch", 0, (long) wire(3, IOStyle.INPUT)),
                         Arrays.asList(c.getNewSourceName(), c.getPatchVal(), c.getPatchSource().getPortId()));
            assertEquals((int) box.in.get(3), sourceOf(box.out.get(6)));
        } finally {
            // The lock is removed in the finally block so it does not outlive the test when an
            // assertion fails.
            perform("Unlock", "p_0", "" + box.out.get(6));
        }
    }

    /** Also with Port Labels open in the same session: its page (/ws/portLabelUpdates) is told of the port that changed. */
    @Test
    public void audioControlsOfAnInput() throws Exception {
        WebSocket.OnTextMessage socket = (WebSocket.OnTextMessage) PatchingWebSocketManager.getInstance().addSocket();
        List<String> sent = recordPushes(socket);
        WebSocket.OnTextMessage labelsSocket = (WebSocket.OnTextMessage) PortLabelsWebSocketManager.getInstance().addSocket();
        List<String> labelsSent = recordPushes(labelsSocket);
        try {
            // Port Labels is opened in the same session so that its socket is told of the changed
            // port.
            openPortLabels(session);
            perform("GetTrail", "nodeId", "" + folder, "endPoint", "src", "CurrentResourceType", "1");
            // Gain answers with the audio update view; the value -2.25 comes back as -22 in the
            // database and in the pushes.
            assertEquals("xml/getPatchAudioUpdates",
                         perform("AudioControls", "fieldType", "Gain", "portID", "" + box.in.get(4), "value", "-2.25")
                             .getModelAndView().getViewName());
            perform("AudioControls", "fieldType", "48v", "portID", "" + box.in.get(4), "value", "1");
            perform("AudioControls", "fieldType", "SRC", "portID", "" + box.in.get(4), "value", "1");
        } finally {
            PatchingWebSocketManager.getInstance().removeSocket(socket);
            PortLabelsWebSocketManager.getInstance().removeSocket(labelsSocket);
            session.invalidate();
        }
        // This push follows the gain change but comes before phantom power is switched on, so it
        // still shows PhantomPower false.
        String micLine = "<Hid>" + HID + "</Hid><PortID>4</PortID><Style>INPUT</Style><PhantomPower>false</PhantomPower><Gain>-22</Gain>";
        assertTrue(labelsSent.toString(), labelsSent.stream().anyMatch(m -> m.contains(micLine)));
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // The database holds the final values: gain -22, phantom power 1, SRC 1.
        assertEquals(Arrays.asList(-22, 1, 1),
                     db.queryForObject("select gain, phantom_power, src from hydra_ports_audio_input where id=?",
                                       (rs, i) -> Arrays.asList(rs.getInt(1), rs.getInt(2), rs.getInt(3)), box.in.get(4)));
        // SRC is set on the pair (ports 4 and 5)
        assertEquals(1, (int) db.queryForObject("select src from hydra_ports_audio_input where id=?", Integer.class,
                                                box.in.get(5)));
        // The first patching push is the gain change, so phantom power and SRC are still 0 in it.
        assertTrue(sent.get(0), sent.get(0).contains("<PatchAudioUpdate><inputsControls><portID>" + box.in.get(4)
                                                     + "</portID><shared>0</shared><src>0</src><phantomPower>0"
                                                     + "</phantomPower><gain>-22</gain></inputsControls></PatchAudioUpdate>"));
    }

    /** What a page open on /ws/patchUpdates gets: its own patch, another user's, and one the console reports. */
    @Test
    public void patchUpdatesReachTheWebSocket() throws Exception {
        // a page whose socket is not open yet holds up no other page
        WebSocket notOpen = PatchingWebSocketManager.getInstance().addSocket();
        WebSocket.OnTextMessage socket = (WebSocket.OnTextMessage) PatchingWebSocketManager.getInstance().addSocket();
        List<String> sent = recordPushes(socket);
        try {
            perform("GetTrail", "nodeId", "" + folder, "endPoint", "dst", "CurrentResourceType", "1");
            // A patch from this session's page is pushed with its destination, out0.
            perform("Patch", "s_" + box.in.get(5), "" + box.out.get(0));
            assertTrue(awaitMessage(sent, "<Dests><Port><PortId>" + box.out.get(0) + "</PortId>"));
            // The same command posted without the session is pushed with its source, in6.
            mockMvc.perform(post("/patching.form").param("cmd", "Patch").param("s_" + box.in.get(6), "" + box.out.get(1)));
            assertTrue(awaitMessage(sent, "<Sources><Port><PortId>" + box.in.get(6) + "</PortId>"));
            // A patch message from the console for in7 to out2 is pushed with the destination id
            // and also stored.
            ConsoleLog.send("send 683 4242 " + HID + " " + wire(7, IOStyle.INPUT) + " " + HID + " "
                            + wire(2, IOStyle.OUTPUT) + " 1");
            assertTrue(awaitMessage(sent, "<DestId>" + box.out.get(2) + "</DestId>"));
            assertEquals((int) box.in.get(7), sourceOf(box.out.get(2)));
            // from a source hid that the database does not hold
            String unknown = "send 683 4243 32513 " + wire(0, IOStyle.INPUT) + " " + HID + " " + wire(3, IOStyle.OUTPUT);
            // The same line ending in 0 is sent in the finally block to take the patch back.
            ConsoleLog.send(unknown + " 1");
            try {
                assertTrue(awaitMessage(sent, "<Dests><Port><PortId>" + box.out.get(3) + "</PortId>"));
            } finally {
                ConsoleLog.send(unknown + " 0");
            }
        } finally {
            PatchingWebSocketManager.getInstance().removeSocket(socket);
            PatchingWebSocketManager.getInstance().removeSocket(notOpen);
        }
        assertFalse(sent.isEmpty());
    }

    /** Desk outputs are in no table; each desk hid and port is a source of its own. */
    @Test
    public void deskOutputsOfDifferentDesksAreDifferentSources() throws Exception {
        // Both lines name desk output wire 1, one on hid 257 and one on hid 1, each patched to its
        // own box output.
        String a = "send 683 4244 257 " + wire(1, IOStyle.DESK_OUTPUT) + " " + HID + " " + wire(4, IOStyle.OUTPUT);
        String b = "send 683 4245 1 " + wire(1, IOStyle.DESK_OUTPUT) + " " + HID + " " + wire(5, IOStyle.OUTPUT);
        ConsoleLog.send(a + " 1");
        ConsoleLog.send(b + " 1");
        try {
            // Polls up to 50 times, 100 ms apart, until both outputs have a source or about five
            // seconds pass.
            for (int i = 0; i < 50 && (sourceOf(box.out.get(4)) == 0 || sourceOf(box.out.get(5)) == 0); i++) {
                Thread.sleep(100);
            }
            // The two desks' outputs must come back as different sources.
            assertNotEquals(sourceOf(box.out.get(4)), sourceOf(box.out.get(5)));
        } finally {
            // Sending the lines again ending in 0 takes both patches back.
            ConsoleLog.send(a + " 0");
            ConsoleLog.send(b + " 0");
        }
    }

    /** A socket registered and opened as the websocket servlet does, with a connection that keeps what is sent. */
    private static boolean awaitMessage(List<String> sent, String text) throws InterruptedException {
        // Checks the recorded pushes up to 50 times, 100 ms apart (about five seconds), and
        // returns true at the first one containing the text; the list is read under its own lock
        // so that a push added meanwhile cannot break the loop.
        for (int i = 0; i < 50; i++) {
            synchronized (sent) {
                for (String s : sent) {
                    if (s.contains(text)) {
                        return true;
                    }
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
