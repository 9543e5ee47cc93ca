/*
 * Tests the settings page at /manageSettings.form, which shows and applies two source map entries,
 * SILENCE and OUT_OF_RANGE, together with the controller label kept in owner_ids under owner id
 * 65536. Before each test the label is saved and the rows with hid_id -1 are deleted, and
 * afterwards both are put back, so the tests can write these rows freely. apply posts a fixed pair
 * of entries with a chosen first value and label. The tests check what the page reads back, the
 * rows stored, and the console's table update notice.
 */
package com.welvevia.hydramanager.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.Swp08MapEntry;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class SettingsControllerTest extends WebAppTestBase {

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate db;

    private String label;

    @Before
    public void keepLabel() {
        db = new JdbcTemplate(dataSource);
        // queryForObject throws unless exactly one row has owner id 65536, so the seeded
        // controller row must exist.
        label = db.queryForObject("select description from owner_ids where owner_id = 65536", String.class);
        // Cleared first, so rows left by an earlier failed run cannot change what the page shows.
        db.update("delete from source_map_table where hid_id = -1");
    }

    @After
    public void restore() {
        db.update("delete from source_map_table where hid_id = -1");
        db.update("update owner_ids set description = ? where owner_id = 65536", label);
    }

    private MockHttpServletRequestBuilder apply(String sm, String clabel) {
        // Only sm and the label vary between calls; the other five values are fixed, and the apply
        // test expects them back as 1 2 300 and 3 4 301.
        return post("/manageSettings.form").param("cmd", "apply").param("sm", sm).param("sl", "2").param("si", "300")
                .param("dm", "3").param("dl", "4").param("di", "301").param("clabel", clabel);
    }

    @Test
    public void pageShowsEntriesAndControllerLabel() throws Exception {
        // Only a port 1 row is inserted, so OUT_OF_RANGE is found and SILENCE, which would be port
        // 0, stays null.
        db.update("insert into source_map_table (matrix_id, level_id, source_id, hid_id, hid_port_id) values (5, 6, 70, -1, 1)");
        HttpServletRequest req = mockMvc.perform(get("/manageSettings.form"))
                .andExpect(forwardedUrl("/WEB-INF/jsp/manageSettings.jsp"))
                .andExpect(request().attribute("SILENCE", (Object) null))
                .andExpect(request().attribute("controllerlabel", label)).andReturn().getRequest();
        // The inserted values come back in the OUT_OF_RANGE attribute as "5 6 70".
        Swp08MapEntry range = (Swp08MapEntry) req.getAttribute("OUT_OF_RANGE");
        assertEquals("5 6 70", range.getMatrixId() + " " + range.getLevelId() + " " + range.getSrcId());
    }

    @Test
    public void applyWritesAndShowsWhatWasReadBack() throws Exception {
        long mark = ConsoleLog.mark();
        HttpServletRequest req = mockMvc.perform(apply("1", "Control Room"))
                .andExpect(forwardedUrl("/WEB-INF/jsp/manageSettings.jsp"))
                .andExpect(request().attribute("controllerlabel", "Control Room")).andReturn().getRequest();
        Swp08MapEntry silence = (Swp08MapEntry) req.getAttribute("SILENCE");
        Swp08MapEntry range = (Swp08MapEntry) req.getAttribute("OUT_OF_RANGE");
        assertEquals("1 2 300", silence.getMatrixId() + " " + silence.getLevelId() + " " + silence.getSrcId());
        assertEquals("3 4 301", range.getMatrixId() + " " + range.getLevelId() + " " + range.getSrcId());
        // The first triple is stored under hid_port_id 0 and the second under 1. The expected text
        // relies on the upper-case column labels the driver returns and on the select order.
        assertEquals("[{MATRIX_ID=1, LEVEL_ID=2, SOURCE_ID=300, HID_PORT_ID=0}, {MATRIX_ID=3, LEVEL_ID=4, SOURCE_ID=301, HID_PORT_ID=1}]",
                db.queryForList("select matrix_id, level_id, source_id, hid_port_id from source_map_table where hid_id = -1"
                        + " order by hid_port_id").toString());
        ConsoleLog.await(mark, "RECV 690 KlvDataSourceUpdateCmd: table=DESK_CONFIG_UPDATE");
    }

    @Test
    public void applyWithoutNumbersChangesNothing() throws Exception {
        try {
            // An empty sm cannot be parsed, and MockMvc rethrows the controller's exception to the
            // caller, so reaching fail means the request went through.
            mockMvc.perform(apply("", "Not applied"));
            fail("applied without a matrix number");
        } catch (Exception expected) {
            // NumberFormatException before anything is written
        }
        // The label and the map rows are checked again to show that nothing was written before the
        // failure.
        assertEquals(label, db.queryForObject("select description from owner_ids where owner_id = 65536", String.class));
        assertEquals(0, (int) db.queryForObject("select count(*) from source_map_table where hid_id = -1", Integer.class));
    }
}
