/*
 * Exercises the remote networks form over MockMvc: each helper posts a cmd with name and value
 * parameters to /remoteNetworks.form, parses the JSON answer's remoteNetworks array and picks one
 * network from it by name. The tests check the stored row through JDBC and check the console log
 * for the message 696 payloads each change should produce. Before each step a mark is taken, so
 * only log lines written after it count. Every network the tests create has a name starting "T17
 * ", which is what the after-hook deletes by.
 */
package com.welvevia.hydramanager.app.remotenetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class RemoteNetworksControllerTest extends WebAppTestBase {

    @Autowired
    private DataSource dataSource;

    @After
    public void removeTestNetworks() {
        // The LIKE pattern matches only names beginning with "T17 ", so rows the tests did not add
        // are kept; a test network named any other way would stay behind into later runs.
        new JdbcTemplate(dataSource).update("delete from remote_networks_table where name like 'T17 %'");
    }

    /**
     * The extra arguments alternate name and value and are handed to the base class's params
     * helper before the request is sent.
     */
    private ResultActions perform(String cmd, String... params) throws Exception {
        MockHttpServletRequestBuilder r = post("/remoteNetworks.form").param("cmd", cmd);
        params(r, params);
        return mockMvc.perform(r);
    }

    /**
     * Fails unless the status is 200, then returns only the remoteNetworks field; for add, edit,
     * remove and get, the tests read the whole list from it after the command.
     */
    private JsonNode json(String cmd, String... params) throws Exception {
        return new ObjectMapper().readTree(perform(cmd, params).andExpect(status().isOk()).andReturn().getResponse().getContentAsString())
                .get("remoteNetworks");
    }

    /**
     * Linear search on the exact name, returning the first match or null when absent; the remove
     * test relies on the null to show a network is gone.
     */
    private JsonNode named(JsonNode networks, String name) {
        for (JsonNode n : networks) {
            if (n.get("name").asText().equals(name)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Returns the added network's entry from the list answer, so the tests can read the id and
     * type the server gave it.
     */
    private JsonNode add(String name, String primary, String secondary, String channels, String auxes) throws Exception {
        return named(json("add", "name", name, "primaryIP", primary, "secondaryIP", secondary, "numChannels", channels, "numAuxes", auxes), name);
    }

    /** The console stand-in's hex of a 696 payload: online flag, then name and IPs as length-prefixed strings. */
    private static String hex(String s) {
        StringBuilder b = new StringBuilder();
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            // Two lowercase hex digits per UTF-8 byte; a negative byte is formatted as its
            // unsigned value. For example, "T17" gives 54 31 37, written as "543137".
            b.append(String.format("%02x", c));
        }
        return b.toString();
    }

    @Test
    public void addListEditAndRemoveNetworksTellingTheConsole() throws Exception {
        // A plain GET only forwards to the JSP; the network data comes through the POST commands
        // below.
        mockMvc.perform(get("/remoteNetworks.form")).andExpect(forwardedUrl("/WEB-INF/jsp/remoteNetworks.jsp"));

        long mark = ConsoleLog.mark();
        JsonNode a = add("T17 North", "10.0.0.1", "10.0.0.2", "64", "8");
        JsonNode b = add("T17 South", "10.0.1.1", "10.0.1.2", "32", "4");
        assertEquals("REMOTE_PRODUCTION", a.get("type").asText());
        // The second network's id must be greater than the first's, so ids rise in the order
        // networks are added.
        assertTrue(b.get("id").asInt() > a.get("id").asInt());
        ConsoleLog.await(mark, "RECV 696 ");
        // Expected payload: flag 01, then 09000000, which matches the 9 bytes of "T17 South" with
        // the low byte first, then the name's hex, then 08000000 for the 8-byte primary IP and its
        // hex.
        ConsoleLog.await(mark, "| 01" + "09000000" + hex("T17 South") + "08000000" + hex("10.0.1.1"));
        assertEquals("10.0.0.1", named(json("get"), "T17 North").get("primaryIP").asText());

        mark = ConsoleLog.mark();
        // The edit is keyed by id and sends no name, yet the entry is still found under "T17
        // North", so the name survives an edit.
        JsonNode edited = named(json("edit", "id", a.get("id").asText(), "primaryIP", "10.0.9.1", "secondaryIP", "10.0.9.2",
                                     "numChannels", "16", "numAuxes", "2"), "T17 North");
        assertEquals(a.get("id"), edited.get("id"));
        assertEquals("10.0.9.2", edited.get("secondaryIP").asText());
        assertEquals(16, edited.get("numChannels").asInt());
        ConsoleLog.await(mark, "| 01" + "09000000" + hex("T17 North") + "08000000" + hex("10.0.9.1"));
        // The edit is checked in the table itself; nauxes is read through Number so the check
        // doesn't depend on which integer class the driver returns.
        Map<String, Object> row = new JdbcTemplate(dataSource).queryForMap(
                "select name, primary_ip, nauxes from remote_networks_table where id = ?", a.get("id").asInt());
        assertEquals("T17 North", row.get("name"));
        assertEquals("10.0.9.1", row.get("primary_ip"));
        assertEquals(2, ((Number) row.get("nauxes")).intValue());

        mark = ConsoleLog.mark();
        JsonNode left = json("remove", "id", b.get("id").asText());
        assertEquals(null, named(left, "T17 South"));
        assertTrue(named(left, "T17 North") != null);
        // Removal is expected to send flag 00 followed by only the length-prefixed name, with no
        // IP.
        ConsoleLog.await(mark, "| 00" + "09000000" + hex("T17 South"));
    }

    @Test
    public void countThatIsNoNumberAddsNothing() throws Exception {
        long mark = ConsoleLog.mark();
        // "many" cannot be read as a channel count, so the request must answer 400.
        perform("add", "name", "T17 Bad", "primaryIP", "10.0.0.1", "secondaryIP", "", "numChannels", "many", "numAuxes", "2")
                .andExpect(status().isBadRequest());
        assertEquals(null, named(json("get"), "T17 Bad"));
        // An await cannot prove that a message was never sent, so the test waits 300 ms for any
        // stray 696 to reach the log before checking that none arrived.
        Thread.sleep(300);
        assertTrue(!ConsoleLog.since(mark).contains("RECV 696"));
    }
}
