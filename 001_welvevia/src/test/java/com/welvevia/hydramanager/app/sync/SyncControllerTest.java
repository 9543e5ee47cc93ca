/*
 * Drives the sync screen's controller through GET /sync.form with a cmd parameter, on a desk that
 * each test adds beforehand and removes afterwards. Each test checks two things: what the
 * controller leaves in the request, and the rows it writes to router_sync_table. It also watches
 * the lines that the console log records, or sends console messages itself. A console message
 * arrives asynchronously, so the tests mark the log first and then wait, or they poll with short
 * sleeps until the result shows up. The poll tests keep one MockHttpSession across several
 * requests, because the server reports only the changes since that session's last poll.
 */
package com.welvevia.hydramanager.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.synch.SyncPriorityType;
import com.welvevia.hydramanager.domain.synch.SyncSourceType;
import com.welvevia.hydramanager.domain.synch.VideoRateType;
import com.welvevia.hydramanager.service.DeskManager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class SyncControllerTest extends WebAppTestBase {

    /**
     * The console log line that the tests expect after the controller changes a client's sync
     * settings.
     */
    private static final String NOTICE = "RECV 690 KlvDataSourceUpdateCmd: table=ROUTER_SYNC_UPDATE";

    @Autowired
    private DataSource dataSource;

    @Autowired
    private DeskManager deskManager;

    private JdbcTemplate db;

    /** The test's desk: a Brio (DeskTypes ordinal 8) numbered 41.1. */
    private int id;

    @Before
    public void addDesk() {
        db = new JdbcTemplate(dataSource);
        // Desk type ordinal 8 is also sent by sync() as deskTypeOrdinal; 41 + 256 puts 41 in the
        // low byte and 1 in the next byte, which the listing shows as 41.1.
        deskManager.add(8, "T16 Sync", 41 + 256);
        // Looks the new desk up by its description, so no other desk may be called 'T16 Sync'.
        id = db.queryForObject("select mask_id from client_mask_table where description = 'T16 Sync'", Integer.class);
    }

    @After
    public void removeDesk() {
        deskManager.remove((short) id);
        // Deletes the settings rows that the tests wrote, including rows inserted directly, so the
        // next test again starts from a client without settings.
        db.update("delete from router_sync_table where client_mask_id = ?", id);
    }

    private MockHttpServletRequestBuilder sync(String cmd, MockHttpSession session) {
        // Every command targets the test's desk through clientId and deskTypeOrdinal 8; the caller
        // adds any command-specific parameters.
        return get("/sync.form").session(session).param("cmd", cmd).param("clientId", "" + id).param("deskTypeOrdinal", "8");
    }

    @SuppressWarnings("unchecked")
    private List<SyncSourceBean> priorities(MockHttpServletRequestBuilder req) throws Exception {
        // Each priority command must forward to SyncPriority.jsp with deskTypeOrdinal 8; the
        // result is the list the controller put under SyncPriority.
        return (List<SyncSourceBean>) mockMvc.perform(req).andExpect(forwardedUrl("/WEB-INF/jsp/xml/sync/SyncPriority.jsp"))
                .andExpect(request().attribute("deskTypeOrdinal", 8)).andReturn().getRequest().getAttribute("SyncPriority");
    }

    private List<SyncSourceBean> setSlot(String priority, String source, String rate) throws Exception {
        // Each call uses a fresh session; priorityID counts slots from 1 and 0 selects no slot,
        // while sourceIdx and videoRateIdx are stored as source + (rate << 8).
        return priorities(sync("PatchSychSourcesPriority", new MockHttpSession()).param("priorityID", priority)
                .param("sourceIdx", source).param("videoRateIdx", rate));
    }

    /** The poll's answer: the clients the console said changed since the session's last poll. */
    private List<SyncSourceBean> poll(MockHttpSession session) throws Exception {
        return priorities(sync("GetUpdates", session));
    }

    private void awaitClientInPoll(MockHttpSession session) throws Exception {
        // Polls up to 50 times with 100 ms between tries, about 5 s in all, and returns as soon as
        // a poll lists the test's client.
        for (int i = 0; i < 50; i++) {
            for (SyncSourceBean b : poll(session)) {
                if (b.getClientId() == id) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("client " + id + " not in the poll");
    }

    @Test
    public void pageListsDesksWithTheirCurrentSource() throws Exception {
        // Writes the settings row directly, not through the controller; pri_one 514 packs source 2
        // and rate 2 in the same way as pri_two in setSlotStoresItAndTellsTheConsole.
        db.update("insert into router_sync_table (client_mask_id, current_index, secondary_current_index, pri_one)"
                + " values (?, 257, 257, 514)", id); // locked on the 1st priority: Video 1, NTSC
        @SuppressWarnings("unchecked")
        List<SyncClientBean> clients = (List<SyncClientBean>) mockMvc.perform(get("/sync.form"))
                .andExpect(forwardedUrl("/WEB-INF/jsp/sync.jsp")).andReturn().getRequest().getAttribute("ClientList");
        for (SyncClientBean c : clients) {
            if (c.getId() == id) {
                // The number 41.1 comes from the address 41 + 256 given in addDesk.
                assertEquals("T16 Sync 41.1 Brio-36", c.getLabel() + " " + c.getNumber() + " " + c.getType().getTitle());
                assertEquals("Video 1 NTSC", c.getSource());
                return;
            }
        }
        fail("client " + id + " not listed");
    }

    @Test
    public void choicesAreSourcesOrRatesAtTheConsolesSampleRate() throws Exception {
        try {
            // The console answers asynchronously, so the following loop waits up to about 5 s
            // until GetSources reports 44.1 kHz.
            ConsoleLog.send("send 697 0x8000 0x0C"); // network-wide capabilities: 44.1 kHz based
            for (int i = 0; i < 50 && !"44.1 kHz".equals(sources(null).getAttribute("SampleRate")); i++) {
                Thread.sleep(100);
            }
            // Without sourceIdx the controller offers sources and sets no Rates attribute; an
            // empty sourceIdx, checked next, makes it offer rates instead.
            mockMvc.perform(sync("GetSources", new MockHttpSession()))
                   .andExpect(forwardedUrl("/WEB-INF/jsp/xml/sync/syncSources.jsp"))
                   .andExpect(request().attribute("Sources", true)).andExpect(request().attribute("Rates", (Object) null))
                   .andExpect(request().attribute("SampleRate", "44.1 kHz"));
            assertEquals(Boolean.TRUE, sources("").getAttribute("Rates"));
        } finally {
            // Sends the capabilities message with a different value in finally, so it goes out
            // even when an assertion fails.
            ConsoleLog.send("send 697 0x8000 3");
        }
    }

    private HttpServletRequest sources(String sourceIdx) throws Exception {
        MockHttpServletRequestBuilder req = sync("GetSources", new MockHttpSession());
        // null leaves the parameter out entirely, while "" sends it empty; the controller treats
        // these two cases differently.
        if (sourceIdx != null) {
            req.param("sourceIdx", sourceIdx);
        }
        return mockMvc.perform(req).andReturn().getRequest();
    }

    @Test
    public void prioritiesOfAClientWithoutSettingsAreInternalAndLocked() throws Exception {
        // The desk has no router_sync_table row, so the result shows the defaults: one slot per
        // SyncPriorityType, status "Internal " with its trailing space, and active type NONE.
        SyncSourceBean b = priorities(sync("GetSourcesPriority", new MockHttpSession())).get(0);
        assertEquals(id, b.getClientId());
        assertEquals(SyncPriorityType.values().length, b.getSrcPrioritys().length);
        assertEquals("Internal ", b.getActiveStatusDescription());
        assertEquals(SyncPriorityType.NONE, b.getActiveSyncPriorityType());
    }

    @Test
    public void setSlotStoresItAndTellsTheConsole() throws Exception {
        // Marking the log first makes await look only at lines logged after this point.
        long mark = ConsoleLog.mark();
        SyncSourcePriorityBean slot = setSlot("2", "3", "2").get(0).getSrcPrioritys()[1]; // 2nd priority: Video 2, NTSC
        assertEquals(SyncPriorityType.SECOND, slot.getOrderPos());
        assertEquals(SyncSourceType.VIDEO_2, slot.getSourceType());
        assertEquals(VideoRateType.NTSC, slot.getVideoRate());
        // Source 3 and rate 2 are stored as 3 + (2 << 8) = 515.
        assertEquals(3 + (2 << 8), (int) db.queryForObject("select pri_two from router_sync_table where client_mask_id = ?",
                Integer.class, id));
        ConsoleLog.await(mark, NOTICE);
    }

    @Test
    public void slotNoneWritesNothing() throws Exception {
        long mark = ConsoleLog.mark();
        assertEquals(id, setSlot("0", "3", "2").get(0).getClientId());
        assertEquals(0, (int) db.queryForObject("select count(*) from router_sync_table where client_mask_id = ?",
                Integer.class, id));
        // Gives the console 300 ms to log a notice, so that its absence means something.
        Thread.sleep(300);
        assertFalse(ConsoleLog.since(mark).contains(NOTICE));
    }

    @Test
    public void resetSendsTheClientsAddressToTheConsole() throws Exception {
        long mark = ConsoleLog.mark();
        priorities(sync("ResetSychSourcesPriority", new MockHttpSession()));
        // 29 01 00 00 are the bytes of 41 + 256, lowest byte first, which is the desk's address.
        String log = ConsoleLog.await(mark, " | 29010000");
        assertTrue(log, log.contains("RECV 692 KlvSyncResetClientCmd"));
    }

    @Test
    public void pollShowsTheConsolesSyncEventsOnce() throws Exception {
        setSlot("1", "2", "1");
        MockHttpSession session = new MockHttpSession();
        // The first poll sets the session's starting point, so only later events are reported.
        poll(session);
        ConsoleLog.send("send 686 5");
        awaitClientInPoll(session);
        // The event has already been consumed by the poll inside awaitClientInPoll, so the next
        // poll is empty.
        assertEquals(0, poll(session).size());
        ConsoleLog.send("send 690 4"); // a desk change is no sync event
        Thread.sleep(300);
        assertEquals(0, poll(session).size());
        ConsoleLog.send("send 690 5");
        awaitClientInPoll(session);
    }

    @Test
    public void aSessionsEndLeavesTheOthersListening() throws Exception {
        setSlot("1", "2", "1");
        MockHttpSession ending = new MockHttpSession();
        MockHttpSession staying = new MockHttpSession();
        poll(ending);
        poll(staying);
        // Calls the listener directly, as the container would when the session ends, and then
        // checks that the other session still gets the event.
        new SyncUpdateSessionListener().sessionDestroyed(new HttpSessionEvent(ending));
        ConsoleLog.send("send 686 5");
        awaitClientInPoll(staying);
    }
}
