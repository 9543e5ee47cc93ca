/*
 * Drives the desk management form end to end against the test database: each test adds desks
 * through the controller's AddDesk command, then reads client_mask_table, vpb_tree_table and
 * hydra_port_permissions_table with a JdbcTemplate to check what the command stored. Every command
 * goes through perform, which fails unless the answer forwards to the desk page. Desks get labels
 * starting with "T8 ", so the cleanup after each test can find them and delete them through the
 * same DelDesk command. Console notifications are checked by marking the console log before a
 * command and awaiting the notice after it.
 */
package com.welvevia.hydramanager.app.deskmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.dao.jdbc.DenailsKey;
import com.welvevia.hydramanager.dao.jdbc.HydraPortPermissionsDaoImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class ManageDesksControllerTest extends WebAppTestBase {

    /**
     * The console log line that add, edit and delete must each produce;
     * wrongTypeOrTakenLabelAddsNothing checks that it stays absent.
     */
    private static final String NOTICE = "RECV 690 KlvDataSourceUpdateCmd: table=DESK_CONFIG_UPDATE";

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate db;

    @Before
    public void setUpDb() {
        db = new JdbcTemplate(dataSource);
    }

    @After
    public void removeTestDesks() throws Exception {
        // Deletes every "T8 " desk through the controller rather than with SQL, so each desk's
        // patchbay root goes too, even when a test failed halfway.
        for (Integer id : db.queryForList("select mask_id from client_mask_table where description like 'T8 %'", Integer.class)) {
            perform("DelDesk", "deskID", id.toString());
        }
        // Removes the row that denialsLoseOnlyTheDesksBitAlsoAbove31 inserts; for the other tests
        // it deletes nothing.
        db.update("delete from hydra_port_permissions_table where id = -8");
    }

    /**
     * Takes parameters as name/value pairs, so a command that ends anywhere but the desk JSP fails
     * the test at this point.
     */
    private MvcResult perform(String cmd, String... params) throws Exception {
        MockHttpServletRequestBuilder req = post("/manageDesks.form").param("cmd", cmd);
        params(req, params);
        return mockMvc.perform(req).andExpect(forwardedUrl("/WEB-INF/jsp/manageDesks.jsp")).andReturn();
    }

    /**
     * Returns the id the database gave the new desk, looked up by its label; this relies on labels
     * being unique, which the label's unique key enforces.
     */
    private int add(String label, String type, String num1, String num2) throws Exception {
        perform("AddDesk", "deskType", type, "editLabelField", label, "editNumField1", num1, "editNumField2", num2);
        return db.queryForObject("select mask_id from client_mask_table where description = ?", Integer.class, label);
    }

    /** The desk's row as "label type address", and its patchbay root's label. */
    private void assertDesk(int id, String expected) {
        Map<String, Object> row = db.queryForMap("select description, console_type, address from client_mask_table where mask_id = ?", id);
        // Joins the three columns so one comparison covers them: label "T8 Add", type 1 and
        // address 2311 give "T8 Add 1 2311".
        assertEquals(expected, row.get("description") + " " + row.get("console_type") + " " + row.get("address"));
        // The patchbay root is found by clientbitmask equal to the desk's mask_id and must carry
        // the same label.
        assertEquals(row.get("description"), db.queryForObject("select name from vpb_tree_table where clientbitmask = ?", String.class, id));
    }

    @Test
    public void listShowsEachDeskWithTypeAndNumber() throws Exception {
        int id = add("T8 List", "2", "5", "6");
        @SuppressWarnings("unchecked")
        Collection<DeskBean> desks = (Collection<DeskBean>) mockMvc.perform(get("/manageDesks.form"))
                .andExpect(forwardedUrl("/WEB-INF/jsp/manageDesks.jsp")).andReturn().getRequest().getAttribute("desks");
        // Other desks may exist in the database, so the test looks for its own id and fails only
        // if that desk is not listed.
        for (DeskBean d : desks) {
            if (d.getDeskId() == id) {
                assertEquals("T8 List", d.getDeskLabel());
                assertEquals("Artemis Shine", d.getDeskTitle());
                assertEquals("5.6", d.getDeskNumber());
                return;
            }
        }
        fail("desk " + id + " not listed");
    }

    @Test
    public void addStoresNextIdWithItsOwnMaskBitAndNotifiesConsole() throws Exception {
        // On an empty table max returns null; the assertion below treats that as 0, so the first
        // desk must get id 1.
        Integer max = db.queryForObject("select max(mask_id) from client_mask_table", Integer.class);
        // Taking the mark before the command makes await look only at log lines written after it.
        long mark = ConsoleLog.mark();
        int id = add("T8 Add", "1", "7", "9");

        assertEquals((max == null ? 0 : max) + 1, id);
        // The address packs the two numbers as num1 + num2 * 256: 7 + 9 * 256 = 2311.
        assertDesk(id, "T8 Add 1 " + (7 + 9 * 256));
        long mask = db.queryForObject("select mask from client_mask_table where mask_id = ?", Long.class, id);
        // The mask has only bit id - 1 set; id 3, for example, gives mask 4.
        assertEquals(1L << (id - 1), mask);
        // No other row may hold the same mask, so no two desks share a bit.
        assertEquals(1, (int) db.queryForObject("select count(*) from client_mask_table where mask = ?", Integer.class, mask));
        ConsoleLog.await(mark, NOTICE);
    }

    @Test
    public void editRewritesDeskAndItsPatchbayLabel() throws Exception {
        int id = add("T8 Edit", "0", "8", "1");
        long mark = ConsoleLog.mark();
        perform("EditDesk", "deskID", "" + id, "deskType", "4", "editLabelField", "T8 Edited", "editNumField1", "8", "editNumField2", "2");

        // The new address is 8 + 2 * 256 = 520, and assertDesk also checks that the patchbay root
        // took the new label.
        assertDesk(id, "T8 Edited 4 " + (8 + 2 * 256));
        ConsoleLog.await(mark, NOTICE);
    }

    @Test
    public void deleteRemovesDeskAndItsPatchbayRoot() throws Exception {
        int id = add("T8 Delete", "0", "9", "1");
        long mark = ConsoleLog.mark();
        perform("DelDesk", "deskID", "" + id);

        assertEquals(0, (int) db.queryForObject("select count(*) from client_mask_table where mask_id = ?", Integer.class, id));
        assertEquals(0, (int) db.queryForObject("select count(*) from vpb_tree_table where clientbitmask = ?", Integer.class, id));
        ConsoleLog.await(mark, NOTICE);
    }

    @Test
    public void denialsLoseOnlyTheDesksBitAlsoAbove31() throws Exception {
        // Denials -1 has all 64 bits set, so each bit the code clears shows up as a zero.
        db.update("insert into hydra_port_permissions_table (id, denials) values (-8, -1)");
        int id = add("T8 Router", "0", "10", "1");
        // a desk edited to a router loses its denials
        perform("EditDesk", "deskID", "" + id, "deskType", "3", "editLabelField", "T8 Router", "editNumField1", "10", "editNumField2", "1");
        // Only the desk's own bit id - 1 is cleared; every other bit stays set.
        long expected = ~(1L << (id - 1));
        assertEquals(expected, denials());

        // the DAO's SQL run straight on the database (the app runs it through the DMD)
        HydraPortPermissionsDaoImpl dao = new HydraPortPermissionsDaoImpl();
        dao.setJdbcOperations(db);
        // Argument 33 clears bit 32 (n - 1, as for desk masks), which lies past an int's 32 bits,
        // so this checks that the update works on the full long.
        dao.removeDenials((short) 33);
        expected &= ~(1L << 32);
        assertEquals(expected, denials());

        // access rights: a denied port clears the studio's bit, an allowed one sets the studio's mask
        dao.putDenials(Arrays.asList(new DenailsKey(-8, true)), 1L << 40);
        assertEquals(expected & ~(1L << 40), denials());
        dao.putDenials(Arrays.asList(new DenailsKey(-8, false)), 1L << 40);
        assertEquals(expected, denials());
    }

    private long denials() {
        // Read as a Long so that bits above 31 survive.
        return db.queryForObject("select denials from hydra_port_permissions_table where id = -8", Long.class);
    }

    @Test
    public void wrongTypeOrTakenLabelAddsNothing() throws Exception {
        int id = add("T8 Taken", "0", "11", "1");
        long mark = ConsoleLog.mark();
        // Each pair is {label, type}: type 11 is refused, and the second add reuses the label of
        // the desk added above.
        for (String[] desk : new String[][] {{"T8 Odd", "11"}, {"T8 Taken", "0"}}) {
            try {
                perform("AddDesk", "deskType", desk[1], "editLabelField", desk[0], "editNumField1", "12", "editNumField2", "1");
                // fail throws an AssertionError, which is not an Exception, so the catch below
                // cannot swallow it.
                fail("added " + Arrays.toString(desk));
            } catch (Exception expected) {
                // IllegalArgumentException for the type, the database's unique key for the label
            }
        }
        // The desk with the taken label must still be the only "T8 " desk and the only "T8 "
        // patchbay root, and no id may be used up.
        assertEquals(1, (int) db.queryForObject("select count(*) from client_mask_table where description like 'T8 %'", Integer.class));
        assertEquals(1, (int) db.queryForObject("select count(*) from vpb_tree_table where name like 'T8 %'", Integer.class));
        assertEquals(id, (int) db.queryForObject("select max(mask_id) from client_mask_table", Integer.class));
        // Nothing changed, so no console notice may appear after the mark.
        assertFalse(ConsoleLog.since(mark).contains(NOTICE));
    }
}
