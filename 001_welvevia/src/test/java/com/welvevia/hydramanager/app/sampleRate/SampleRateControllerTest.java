/*
 * Tests /sampleRate.form. Before each test it adds two AD0808 boxes, inserts a router row directly
 * into owner_ids, and registers a websocket with KlvWebSocketManager whose received texts are
 * recorded in pushed. The network capabilities are read, set to 0x03 by a console message before
 * the boxes are added, and restored afterwards; each change waits until SampleRateManager reports
 * the new value. The tests check JSON answers, hydra_resource_table columns, console log lines for
 * messages 876, 697 and 698, and pushed texts. They show that a rate a box cannot run is refused
 * and that a desk link ends when the box is given a rate of its own.
 */
package com.welvevia.hydramanager.app.sampleRate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.app.portlabels.PortLabelDelegate;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.OwnerId;
import com.welvevia.hydramanager.service.impl.SampleRateManager;
import com.welvevia.websocket.klvJson.KlvWebSocketManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.eclipse.jetty.websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class SampleRateControllerTest extends WebAppTestBase {

    /**
     * The test's two boxes, the seeded 'Desk 2' (owner id 2) of the new database, and a router of the test's own in
     * owner_ids (which the console fills; the app only reads it).
     */
    private static final int HID = 171, HID2 = 172, DESK = 3, ROUTER = 1702;

    /** SystemSampleRate ordinals. */
    private static final int SR48K = 0, SR96K = 1, SR44_1K = 2, SR88_2K = 3;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private PortLabelDelegate portLabelDelegate;

    @Autowired
    private SampleRateManager sampleRateManager;

    private JdbcTemplate db;

    /**
     * The capabilities found before the test, written back in the after-hook.
     */
    private int networkCapabilities;

    /** What a page open on /ws/klvUpdates received. */
    private List<String> pushed;

    /**
     * The socket registered for this test; it is removed in teardown so it stops receiving pushes.
     */
    private WebSocket.OnTextMessage socket;

    @Before
    public void addBoxesAndDesks() throws Exception {
        db = new JdbcTemplate(dataSource);
        // The router row is put in by id and deleted by the same id; the page test expects it to
        // be left out of DESKS.
        db.update("insert into owner_ids (id, console_type, owner_id, description) values (?, 3, 262, 'T17 Router')", ROUTER);
        // The socket is registered before any box is added, so it receives every push caused by
        // the test's actions.
        socket = (WebSocket.OnTextMessage) KlvWebSocketManager.getInstance().addSocket();
        pushed = recordPushes(socket);
        // boxes added now can run at 48k and 96k
        networkCapabilities = sampleRateManager.getNetworkCapabilities().getValue();
        networkCapabilities(0x03);
        portLabelDelegate.addBox("" + HID, "" + BoxTypes.AD0808.ordinal());
        portLabelDelegate.addBox("" + HID2, "" + BoxTypes.AD0808.ordinal());
    }

    @After
    public void removeBoxesAndDesks() throws Exception {
        KlvWebSocketManager.getInstance().removeSocket(socket);
        // Deletes only boxes that still exist, so teardown does not fail for a box a test already
        // removed.
        for (int hid : new int[] {HID, HID2}) {
            if (portLabelDelegate.getById(hid) != null) {
                portLabelDelegate.deleteBox("" + hid);
            }
        }
        db.update("delete from owner_ids where id = ?", ROUTER);
        // Restoring waits for the manager to report the old value again, so the next test starts
        // from it.
        networkCapabilities(networkCapabilities);
    }

    /** The console sends the network's capabilities (697 with bit 15 of the hid set). */
    private void networkCapabilities(int value) throws Exception {
        // The value is sent as decimal text.
        ConsoleLog.send("send 697 0x8000 " + value);
        // Polls up to 50 times, 100 ms apart, which gives about 5 s, because the manager takes up
        // the message asynchronously; the assertion below fails if the value never arrives.
        for (int i = 0; i < 50 && sampleRateManager.getNetworkCapabilities().getValue() != value; i++) {
            Thread.sleep(100);
        }
        assertEquals(value, sampleRateManager.getNetworkCapabilities().getValue());
    }

    private JsonNode json(String cmd, String... params) throws Exception {
        MockHttpServletRequestBuilder r = post("/sampleRate.form").param("cmd", cmd);
        params(r, params);
        // Unlike the remote networks helper, this returns the whole answer, so callers can read
        // resources, sampleRates or networkCapabilities.
        return new ObjectMapper().readTree(mockMvc.perform(r).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    /**
     * Throws AssertionError with the whole answer, so a failure shows what came back instead of a
     * NullPointerException later.
     */
    private JsonNode resource(JsonNode answer, int hid) {
        for (JsonNode r : answer.get("resources")) {
            if (r.get("hid").asInt() == hid) {
                return r;
            }
        }
        throw new AssertionError("hid " + hid + " not in " + answer);
    }

    private Integer column(String column, int hid) {
        // With Integer.class, a SQL NULL comes back as null, which the desk-link test asserts; if
        // there is no row for the hid, the query throws instead.
        return db.queryForObject("select " + column + " from hydra_resource_table where hid = ?", Integer.class, hid);
    }

    /** Waits up to 5 s for a pushed message that contains text. */
    private boolean pushedWith(String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // The list is read while holding its own lock, and the lock is released before
            // sleeping, so pushes can still be added between the 50 tries.
            synchronized (pushed) {
                for (String p : pushed) {
                    if (p.contains(text)) {
                        return true;
                    }
                }
            }
            // 50 tries of 100 ms each make the 5 s limit.
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void pageOffersDesksButNotRoutersAndListsBoxesWithTheirRates() throws Exception {
        @SuppressWarnings("unchecked")
        List<OwnerId> desks = (List<OwnerId>) mockMvc.perform(get("/sampleRate.form"))
                .andExpect(forwardedUrl("/WEB-INF/jsp/sampleRate.jsp")).andReturn().getRequest().getAttribute("DESKS");
        // the seeded desks; neither the Controller (owner id 65536) nor the router
        assertEquals(Arrays.asList("Desk 1", "Desk 2"), desks.stream().map(OwnerId::getDescription).sorted().collect(Collectors.toList()));

        JsonNode box = resource(json("getResources"), HID);
        assertEquals("AD0808", box.get("box").asText());
        // A newly added box starts at SR48K, which is ordinal 0, and follows no desk.
        assertEquals(SR48K, box.get("sampleRate").asInt());
        assertTrue(box.get("followingDesk").isNull());
        assertEquals(0x13, box.get("capabilities").get("value").asInt());
    }

    @Test
    public void setRateIsStoredSentToTheBoxAndItsEchoIsLiveAndPushed() throws Exception {
        long mark = ConsoleLog.mark();
        // Repeating the hid parameter sets the rate of both boxes in one call.
        JsonNode answer = json("setSampleRate", "hid", "" + HID, "hid", "" + HID2, "sampleRate", "" + SR96K);

        assertEquals(SR96K, resource(answer, HID).get("sampleRate").asInt());
        assertEquals(SR96K, (int) column("sample_rate", HID2));
        // Both boxes must get message 876 with the new rate; the awaits expect a RECV line for
        // HID2 and a SENT line for HID.
        ConsoleLog.await(mark, "RECV 876 KlvH2OIOSetSampleRate{hid=" + HID2 + ", sampleRate=" + SR96K + "}");
        ConsoleLog.await(mark, "SENT 876 KlvH2OIOSetSampleRate{hid=" + HID + ", sampleRate=" + SR96K + "}");
        assertTrue(pushedWith("{\"command\":\"KlvH2OIOSetSampleRate\",\"data\":{\"hid\":" + HID + ",\"sampleRate\":" + SR96K + "}}"));
        assertEquals(SR96K, json("getLiveSampleRates").get("sampleRates").get("" + HID).get("sampleRate").asInt());
    }

    @Test
    public void rateTheBoxCannotRunIsNotSet() throws Exception {
        long mark = ConsoleLog.mark();
        // 44.1k is outside what boxes added under the 0x03 network capabilities can run, so the
        // answer and the table keep 48k.
        JsonNode answer = json("setSampleRate", "hid", "" + HID, "sampleRate", "" + SR44_1K);

        assertEquals(SR48K, resource(answer, HID).get("sampleRate").asInt());
        assertEquals(SR48K, (int) column("sample_rate", HID));
        // Waits 500 ms before checking for absence, so a late 876 would still be caught.
        Thread.sleep(500);
        assertFalse(ConsoleLog.since(mark).contains("RECV 876 KlvH2OIOSetSampleRate{hid=" + HID + ","));
    }

    @Test
    public void boxesFollowADeskUntilClearedOrGivenARate() throws Exception {
        long mark = ConsoleLog.mark();
        // Both boxes are linked to the desk in one call by repeating hid.
        JsonNode answer = json("setFollowingDesk", "hid", "" + HID, "hid", "" + HID2, "ownerId", "" + DESK);

        assertEquals(DESK, resource(answer, HID2).get("followingDesk").asInt());
        assertEquals(DESK, (int) column("follows_console_id", HID));
        // the box is told the desk's rack id: owner id 0x0002 with its two bytes swapped
        ConsoleLog.await(mark, "RECV 698 KlvH2OIOFollowsConsole{hid=" + HID + ", rackID=512}");

        // An ownerId of -1 clears the link, which leaves the column NULL.
        json("setFollowingDesk", "hid", "" + HID, "ownerId", "-1");
        assertNull(column("follows_console_id", HID));
        // a rate of its own ends the link
        json("setSampleRate", "hid", "" + HID2, "sampleRate", "" + SR96K);
        assertNull(column("follows_console_id", HID2));
    }

    @Test
    public void consoleSetsLiveRatesAndCapabilities() throws Exception {
        // A rate sent by the console for a box is taken as both its live and its assigned rate, as
        // the checks after the push show.
        ConsoleLog.send("send 876 " + HID + " " + SR88_2K);
        assertTrue(pushedWith("\"data\":{\"hid\":" + HID + ",\"sampleRate\":" + SR88_2K + "}"));
        JsonNode rates = json("getAllSampleRates").get("sampleRates").get("" + HID);
        assertEquals(SR88_2K, rates.get("liveSampleRate").asInt());
        assertEquals(SR88_2K, rates.get("assignedSampleRate").asInt());

        // a box's own capabilities are only passed on; the network's are kept
        ConsoleLog.send("send 697 " + HID + " 1");
        assertTrue(pushedWith("{\"command\":\"KlvH2OIOCapabilities\",\"data\":{\"networkCapabilities\":false,\"hid\":" + HID));
        // Sets network capabilities to 0x0F through the same wait as setup; teardown restores the
        // saved value.
        networkCapabilities(0x0F);
        // The network's capabilities are pushed with hid 32768, which is 0x8000, the same hid the
        // 697 message was sent with.
        assertTrue(pushedWith("\"networkCapabilities\":true,\"hid\":32768,\"capabilities\":{\"value\":15"));
        JsonNode caps = json("getNetworkCapabilities").get("networkCapabilities");
        assertEquals(15, caps.get("value").asInt());
        // With value 15, the network reports that 88.2k is supported.
        assertTrue(caps.get("is88_2k").asBoolean());
    }
}
