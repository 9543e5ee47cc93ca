/*
 * Drives the port-label pages through /portLabels.form against a real database, the console log
 * and the /ws/portLabelUpdates socket. Before each test a socket is registered and its messages
 * are recorded, a session opens the page, and an AD0808 box is added under HID. After each test
 * the session and socket are dropped and both test boxes are deleted. Results are checked three
 * ways: by reading the tables directly through JdbcTemplate, through request and session
 * attributes, and by waiting for console-log lines or pushed socket messages.
 */
package com.welvevia.hydramanager.app.portlabels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.dao.HydraResourceTableDao;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.HidTimeStamp;
import com.welvevia.hydramanager.domain.SoftError;
import com.welvevia.websocket.ports.PortLabelsWebSocketManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.eclipse.jetty.websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class PortLabelControllerTest extends WebAppTestBase {

    /** The test's boxes: an AD0808 (8 mic in, 8 line out) added before each test, and a second one some tests add. */
    private static final int HID = 71, HID2 = 72;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private PortLabelDelegate delegate;

    @Autowired
    private HydraResourceTableDao hydraResourceTableDao;

    /**
     * Built from the injected DataSource in the setup method, so it exists only once a test has
     * started.
     */
    private JdbcTemplate db;

    private MockHttpSession session;

    /** What a page open on /ws/portLabelUpdates received. */
    private List<String> pushed;

    private WebSocket.OnTextMessage socket;

    /**
     * The socket is registered and recorded before any page is opened or box added, so pushes
     * caused by the setup are also captured.
     */
    @Before
    public void addBoxAndOpenPage() throws Exception {
        db = new JdbcTemplate(dataSource);
        socket = (WebSocket.OnTextMessage) PortLabelsWebSocketManager.getInstance().addSocket();
        pushed = recordPushes(socket);
        session = login();
        // The box type is sent as the enum ordinal, the same way the page's select list sends it.
        form(session, "OK", "boxIdx", "" + BoxTypes.AD0808.ordinal(), "hid", "" + HID);
    }

    @After
    public void removeBoxes() {
        // Invalidating the session first ends its live page, so a box removal pushes only to pages
        // still open.
        session.invalidate();
        PortLabelsWebSocketManager.getInstance().removeSocket(socket);
        // Only boxes that still exist are deleted, because tests may already have removed HID or
        // never added HID2.
        for (int hid : new int[] {HID, HID2}) {
            if (delegate.getById(hid) != null) {
                delegate.deleteBox("" + hid);
            }
        }
        // Deleting a box can leave audio-input rows whose port row is gone; this clears those by
        // id so the next test starts clean.
        db.update("delete from hydra_ports_audio_input where id not in (select id from hydra_resource_ports_table)");
    }

    private MockHttpSession login() throws Exception {
        MockHttpSession s = new MockHttpSession();
        openPortLabels(s);
        return s;
    }

    /**
     * Always a POST carrying cmd; extra parameters go through the base helper as name/value pairs.
     */
    private ResultActions form(MockHttpSession s, String cmd, String... params) throws Exception {
        MockHttpServletRequestBuilder r = post("/portLabels.form").session(s).param("cmd", cmd);
        params(r, params);
        return mockMvc.perform(r);
    }

    /**
     * The left join keeps output ports, which have no audio-input row, and returns null for their
     * audio columns. The column order (name, description, gain, phantom, src, shared) is what the
     * values().toString() assertions rely on.
     */
    private Map<String, Object> port(int hid, int port, int style) {
        return db.queryForMap("select p.user_name, p.user_description, a.gain, a.phantom_power, a.src, a.assume_shared"
                + " from hydra_resource_ports_table p left join hydra_ports_audio_input a on a.id = p.id"
                + " where p.hid = ? and p.port_id = ? and p.style_id = ?", hid, port, style);
    }

    private int count(String sql, Object... args) {
        return db.queryForObject(sql, Integer.class, args);
    }

    /** Waits up to 5 s for n pushed messages that contain text, then 0.3 s for more; returns how many came. */
    private int pushedWith(String text, int n) throws InterruptedException {
        int found = 0;
        for (int i = 0; i < 50 && found < n; i++) {
            Thread.sleep(100);
            found = countPushed(text);
        }
        Thread.sleep(300);
        return countPushed(text);
    }

    private int countPushed(String text) {
        // Locks on the list itself while streaming, so writers that lock the same list cannot
        // change it during the scan.
        synchronized (pushed) {
            return (int) pushed.stream().filter(m -> m.contains(text)).count();
        }
    }

    @Test
    public void showsBoxListAndBoxDetailsAsXml() throws Exception {
        MvcResult page = mockMvc.perform(get("/portLabels.form").session(session))
                .andExpect(forwardedUrl("/WEB-INF/jsp/portLabels.jsp")).andReturn();
        BoxNameBean listed = ((Collection<BoxNameBean>) page.getRequest().getAttribute("BOXES")).stream()
                .filter(b -> b.getHid() == HID).findFirst().get();
        // The AD0808 is listed as type Mic/Line with 8 inputs and 8 outputs.
        assertEquals("Mic/Line 8 8", listed.getType() + " " + listed.getNumInputs() + " " + listed.getNumOutputs());

        BoxBean box = (BoxBean) mockMvc.perform(get("/portLabels.form").session(session)
                        .param("cmd", "GetInfoXml").param("boxName", "IOBOX" + HID))
                .andExpect(forwardedUrl("/WEB-INF/jsp/hydraBoxInfoXml.jsp")).andReturn().getRequest().getAttribute("BoxBean");
        // 8 inputs plus 8 outputs give 16 port entries.
        assertEquals(16, box.getHydraPortsAudioAndResourceEntryHolders().size());
        assertEquals("BOXDETAIL_Fieldbox.png", box.getImage());

        Collection<BoxNameBean> boxes = (Collection<BoxNameBean>) mockMvc.perform(get("/portLabels.form").session(session)
                        .param("cmd", "GetBoxList"))
                .andExpect(forwardedUrl("/WEB-INF/jsp/xml/pl/boxList.jsp")).andReturn().getRequest().getAttribute("BOXES");
        assertTrue(boxes.stream().anyMatch(b -> b.getHid() == HID && "MicLine".equals(b.getTagClass())));
    }

    @Test
    public void addsAndRemovesBoxWithItsPorts() throws Exception {
        // Adding the box created a row for each of its 16 ports, but audio-input rows only for its
        // 8 inputs.
        assertEquals(16, count("select count(*) from hydra_resource_ports_table where hid = ?", HID));
        assertEquals(8, count("select count(*) from hydra_ports_audio_input a join hydra_resource_ports_table p on p.id = a.id"
                + " where p.hid = ?", HID));
        // outputs are paired like inputs: 0 with 1, 2 with 3...
        assertEquals("1,0,3,2,5,4,7,6", db.queryForObject("select list(assoc_port, ',') from (select assoc_port from"
                + " hydra_resource_ports_table where hid = ? and style_id = 2 order by port_id)", String.class, HID));

        // Marks the log position so await only looks at lines written after it.
        long mark = ConsoleLog.mark();
        form(session, "Remove Box", "boxName", "IOBOX" + HID).andExpect(forwardedUrl("/WEB-INF/jsp/portLabels.jsp"))
                .andExpect(request().attribute("ERROR", (Object) null));
        assertEquals(0, count("select count(*) from hydra_resource_table where hid = ?", HID));
        assertEquals(0, count("select count(*) from hydra_resource_ports_table where hid = ?", HID));
        // The removal reaches the console as a 695 message carrying the HID as two hex digits:
        // String.format("%02x", 71) gives "47", so the text searched for is "| 47000000".
        assertTrue(ConsoleLog.await(mark, "RECV 695 ").contains(String.format("| %02x000000", HID)));
    }

    @Test
    public void addAndRemoveReportMistakesOnThePage() throws Exception {
        // Each row holds the expected message, then the cmd, then name/value pairs; the "Remove
        // Box" row with no pairs sends no boxName at all.
        String[][] mistakes = {{"Please enter a hardware ID between 0-255", "OK", "hid", "300", "boxIdx", "0"},
                               {"A box with that hardware ID already exists", "OK", "hid", "" + HID, "boxIdx", "0"},
                               {"Please select a box type from the list", "OK", "hid", "" + HID2, "boxIdx", "x"},
                               {"Please select the box you want to remove", "Remove Box"},
                               {"Error trying to get HID from x", "Remove Box", "boxName", "IOBOXx"}};
        for (String[] m : mistakes) {
            // copyOfRange from index 2 keeps only the pairs, and gives an empty array for the
            // two-element row.
            SoftError e = (SoftError) form(session, m[1], Arrays.copyOfRange(m, 2, m.length))
                    .andExpect(forwardedUrl("/WEB-INF/jsp/portLabels.jsp")).andReturn().getRequest().getAttribute("ERROR");
            assertEquals(m[0], e.getMessage());
        }
        // None of the failed adds created a box, neither the out-of-range HID 300 nor HID2 with a
        // non-numeric box type.
        assertEquals(0, count("select count(*) from hydra_resource_table where hid in (300, ?)", HID2));
    }

    @Test
    public void aMistypedSwpIdIsReportedOnThePage() throws Exception {
        // Field names follow prefix_hid_port_style; here the source id for input 0 is "12a", which
        // is not a number.
        SoftError e = (SoftError) form(session, "Apply Changes", "boxInfoName", "IOBOX" + HID, "hid", "" + HID,
                "oldHid", "" + HID, "userLabel", "Stage Left", "orgName", "Studio A", "orgMajor", "3", "orgMinor", "7",
                "sx_" + HID + "_0_Input", "12a")
                .andExpect(forwardedUrl("/WEB-INF/jsp/portLabels.jsp")).andReturn().getRequest().getAttribute("ERROR");
        assertEquals("Apply changes", e.getTitle());
    }

    @Test
    public void appliesLabelsControlsAndMappingsByFormAndAjax() throws Exception {
        long mark = ConsoleLog.mark();
        // Sends label, description, source mapping (sm, sl, sx), destination (sx on an Output),
        // phantom, SRC, shared and gain fields in one form.
        form(session, "Apply Changes", "boxInfoName", "IOBOX" + HID, "hid", "" + HID, "oldHid", "" + HID,
                "tabMode", "controls", "userLabel", "Stage Left", "orgName", "Studio A", "orgMajor", "3", "orgMinor", "7",
                "ul_" + HID + "_0_Input", " Vocal 1 ", "ud_" + HID + "_0_Input", "SM58",
                "sm_" + HID + "_0_Input", "1", "sl_" + HID + "_0_Input", "2", "sx_" + HID + "_0_Input", "33",
                "sx_" + HID + "_1_Output", "9", "hiddenphantomPower_" + HID + "_0_Input_0", "1",
                "hiddenSRC_" + HID + "_0_Input_0", "0", "hiddenassumeShared_" + HID + "_1_Input_0", "1",
                "gain_" + HID + "_2_Input", "12.5")
                .andExpect(forwardedUrl("/WEB-INF/jsp/portLabels.jsp"));
        // The chosen tab mode is remembered in the session for the next page load.
        assertEquals("controls", session.getAttribute("PL_INITIAL_TAB_MODE"));
        assertEquals("[Stage Left, Studio A, 3, 7]", db.queryForList("select user_name, org_name, org_num_1, org_num_2"
                + " from hydra_resource_table where hid = ?", HID).get(0).values().toString());
        // The label " Vocal 1 " is stored trimmed.
        assertEquals("[Vocal 1, SM58, 0, 1, 0, 0]", port(HID, 0, 1).values().toString());
        // A port given no label gets HID-plus-port-number+1, two digits wide: port 1 of box 71
        // becomes "71-02".
        assertEquals("[" + HID + "-02, , 0, 0, 0, 1]", port(HID, 1, 1).values().toString());
        // Gain is stored in tenths: 12.5 becomes 125.
        assertEquals(125, port(HID, 2, 1).get("gain"));
        // sm, sl and sx for input 0 give MATRIX_ID 1, LEVEL_ID 2, SOURCE_ID 33.
        assertEquals("[{MATRIX_ID=1, LEVEL_ID=2, SOURCE_ID=33}]", db.queryForList(
                "select matrix_id, level_id, source_id from source_map_table where hid_id = ?", HID).toString());
        // sx on output 1 lands in dest_map_table as dest_id 9.
        assertEquals(9, count("select dest_id from dest_map_table where hid_id = ? and hid_port_id = 1", HID));
        // Both table updates must reach the console log before the test goes on.
        ConsoleLog.await(mark, "table=HYDRA_RESOURCE_PORTS_UPDATE");
        ConsoleLog.await(mark, "table=SWP_08_UPDATE");

        // The XHR variant applies the same fields but forwards to the XML response page.
        form(session, "XhrApplyChanges", "boxInfoName", "IOBOX" + HID, "hid", "" + HID, "oldHid", "" + HID,
                "userLabel", "Stage Right", "orgName", "Studio A", "orgMajor", "3", "orgMinor", "7",
                "ul_" + HID + "_1_Output", "Wedge", "sm_" + HID + "_0_Input", "")
                .andExpect(forwardedUrl("/WEB-INF/jsp/xml/portLabelsUpdateResponse.jsp"));
        assertEquals("Wedge", port(HID, 1, 2).get("user_name"));
        assertEquals("Stage Right", delegate.getById(HID).getUserName());
        // Sending sm as an empty string removes the input's source mapping row.
        assertEquals(0, count("select count(*) from source_map_table where hid_id = ?", HID));
    }

    @Test
    public void audioControlsSetTheInputAndTheSrcPair() throws Exception {
        form(session, "AudioControls", "gain_" + HID + "_3_Input", "-3.47", "phantomPower_" + HID + "_3_Input", "1",
                "assumeShared_" + HID + "_3_Input", "1", "SRC_" + HID + "_4_Input", "1")
                .andExpect(forwardedUrl("/WEB-INF/jsp/xml/getPatchAudioUpdates.jsp"));
        // -3.47 dB becomes -34 tenths, cut toward zero rather than rounded to -35.
        assertEquals("[" + HID + "-04, , -34, 1, 0, 1]", port(HID, 3, 1).values().toString());
        // Setting SRC on input 4 also sets it on input 5, its pair.
        assertEquals("[1, 1]", "[" + port(HID, 4, 1).get("src") + ", " + port(HID, 5, 1).get("src") + "]");
        // Each change reaches the open page exactly once, checked by asserting a count of 1 after
        // the extra wait.
        assertEquals(1, pushedWith("<Hid>" + HID + "</Hid><PortID>3</PortID><Style>INPUT</Style><Gain>-34</Gain>", 1));
        assertEquals(1, pushedWith("<Hid>" + HID + "</Hid><PortID>5</PortID><Style>INPUT</Style><SRC>true</SRC>", 1));
    }

    @Test
    public void consoleUpdatesReachPagesOncePerLiveSession() throws Exception {
        // A console message whose resulting push for input 2 carries gain -51 and phantom power
        // on.
        ConsoleLog.send("send 688 " + HID + " 0x1002 1 1 -51");
        String update = "<Hid>" + HID + "</Hid><PortID>2</PortID><Style>INPUT</Style><PhantomPower>true</PhantomPower><Gain>";
        // Records how many pages got the update with only the setup session open, as the baseline
        // for the next two steps.
        int before = pushedWith(update + "-51<", 1);

        MockHttpSession other = login();
        ConsoleLog.send("send 688 " + HID + " 0x1002 1 1 -52");
        // A second live session adds exactly one more push for the same kind of update.
        assertEquals(before + 1, pushedWith(update + "-52<", before + 1));

        other.invalidate();
        ConsoleLog.send("send 688 " + HID + " 0x1002 1 1 -53");
        // Once that session is invalidated, the count drops back to the baseline.
        assertEquals(before, pushedWith(update + "-53<", before));

        // The user-name change is pushed only after the 687 message; at least one push is
        // required, since other pages may also receive it.
        delegate.setUserName("" + HID, "Drums");
        ConsoleLog.send("send 687");
        assertTrue(pushedWith("<UserLabel>Drums</UserLabel>", 1) >= 1);
    }

    @Test
    public void boxUpdatesAreDeliveredOnce() {
        // Drains any pending updates first, so the next call returns only the changes made below.
        hydraResourceTableDao.getBoxUpdates();
        delegate.addBox("" + HID2, "" + BoxTypes.AD0808.ordinal());
        delegate.setUserName("" + HID, "Changed");
        List<Integer> hids = new ArrayList<Integer>();
        for (HidTimeStamp t : hydraResourceTableDao.getBoxUpdates()) {
            hids.add(t.getHid());
        }
        assertTrue(hids.toString(), hids.contains(HID) && hids.contains(HID2));
        // A second call right after returns nothing, so each update is handed out only once.
        assertEquals("[]", hydraResourceTableDao.getBoxUpdates().toString());
    }
}
