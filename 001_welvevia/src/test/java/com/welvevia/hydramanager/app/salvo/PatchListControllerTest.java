/*
 * Drives /patchList.form through one MockHttpSession, so the patch list built by one command is
 * still there for the next command in the same test. A PatchTestBox created before each test and
 * removed after supplies the input and output port ids (box.in, box.out). The controller leaves
 * its answers in request attributes, and the tests turn the entry lists into "source>destination"
 * strings for comparison. The tests cover adding and removing entries, executing the list (console
 * message 664), and saving, previewing, loading and deleting salvos, which are checked in the
 * database.
 */
package com.welvevia.hydramanager.app.salvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.app.patching.PatchTestBox;
import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.PatchingListEntry;
import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchListBean;
import com.welvevia.hydramanager.service.PatchManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** My patch list and the salvos on the patching page, with an IO box of the test's own. */
public class PatchListControllerTest extends WebAppTestBase {

    private static final int HID = 0x6D2;

    @Autowired
    private PatchManager patchManager;

    @Autowired
    private DataSource dataSource;

    private PatchTestBox box;

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh session and an
     * empty patch list.
     */
    private MockHttpSession session = new MockHttpSession();

    @Before
    public void addBox() {
        // The box gets the fixed hid and the web application context from the base class; its in
        // and out lists provide the port ids used below.
        box = new PatchTestBox(HID, wac);
    }

    @After
    public void removeBox() {
        box.remove();
    }

    /** Runs a command in the session; repeated names in params give repeated parameters. */
    private MockHttpServletRequest cmd(String cmd, Object... params) throws Exception {
        MockHttpServletRequestBuilder b = post("/patchList.form").session(session).param("cmd", cmd);
        // Parameters are read in pairs, the name at an even index and the value after it; an odd
        // count throws ArrayIndexOutOfBoundsException. Values are turned into text with "" +, so
        // numbers such as -1 can be passed directly.
        for (int i = 0; i < params.length; i += 2) {
            b.param((String) params[i], "" + params[i + 1]);
        }
        // Returns the request rather than the response because the controller leaves its answers
        // in request attributes.
        return mockMvc.perform(b).andReturn().getRequest();
    }

    /** The entries of a patch list answer as "source>destination" port ids. */
    @SuppressWarnings("unchecked")
    private static List<String> entries(MockHttpServletRequest request, String attribute) {
        List<String> list = new ArrayList<String>();
        // The attribute is cast without a check; if it is missing, the loop throws
        // NullPointerException.
        for (PatchingListEntry e : (List<PatchingListEntry>) request.getAttribute(attribute)) {
            list.add(e.getSourceID() + ">" + e.getDestID());
        }
        return list;
    }

    private String patch(int in, int out) {
        // For example, patch(0, 2) is the text for box input 0 patched to box output 2.
        return box.in.get(in) + ">" + box.out.get(out);
    }

    @Test
    public void addRemoveAndShowMyList() throws Exception {
        // The parameter name is "s_" plus the source port id, and its value joins several
        // destination ids with ":", so one request patches input 0 to outputs 0, 1 and 2.
        cmd("AddtoPatchList", "s_" + box.in.get(0), box.out.get(0) + ":" + box.out.get(1) + ":" + box.out.get(2));
        // Two sources in one request; in0 to out0 is added a second time.
        cmd("AddtoPatchList", "s_" + box.in.get(1), box.out.get(3), "s_" + box.in.get(0), box.out.get(0));
        // After removing in0 to out1, in0 to out0 appears only once, so adding a patch that is
        // already in the list does not repeat it.
        assertEquals(Arrays.asList(patch(0, 0), patch(0, 2), patch(1, 3)),
                     entries(cmd("removeFromPatchList", "s_" + box.in.get(0), box.out.get(1)), "PatchingListResponse"));
        PatchingListEntry e = (PatchingListEntry) ((List<?>) cmd("getPatchList").getAttribute("PatchingListResponse")).get(0);
        // The first entry carries the hid in decimal followed by "-01" as both its labels, with
        // type names Mic for the source and Line for the destination.
        assertEquals(Arrays.asList(HID + "-01", "Mic", HID + "-01", "Line"),
                     Arrays.asList(e.getSourceLabel(), e.getSourceTypeName(), e.getDestLabel(), e.getDstTypeName()));
    }

    @Test
    public void executeMyList() throws Exception {
        cmd("AddtoPatchList", "s_" + box.in.get(2), box.out.get(4) + ":" + box.out.get(5));
        long mark = ConsoleLog.mark();
        // The outputConflicts attribute holds the result of running the list; having patch
        // responses together with an empty conflict list means the patches went through without
        // clashes.
        ConflictResponse answer = (ConflictResponse) cmd("exectutePatchList").getAttribute("outputConflicts");
        assertTrue(answer.isHasPatchResponses());
        assertTrue(answer.getOutputConflictDisplayDataList().isEmpty());
        assertTrue(ConsoleLog.await(mark, "RECV 664").contains("RECV 664"));
        // Output 5 must now take its source from input 2.
        assertEquals((int) box.in.get(2), patchManager.getSource(box.out.get(5)).getSrcPort());
        // A list that has been executed is emptied.
        assertTrue(entries(cmd("getPatchList"), "PatchingListResponse").isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void saveListPreviewLoadAndDeleteSalvos() throws Exception {
        User user = new User();
        user.setUserName("user");
        // The session user's name is what a saved salvo records as modifiedBy.
        session.setAttribute("user", user);
        // nanoTime makes the name unique, so salvos left by earlier runs cannot match the lookups
        // below.
        String name = "salvo-" + System.nanoTime();
        cmd("AddtoPatchList", "s_" + box.in.get(3), box.out.get(6) + ":" + box.out.get(7));
        // The description contains <, > and &, so the check below shows it is stored and listed
        // exactly as typed.
        cmd("SaveSalvoPatchList", "rowID", -1, "ssName", name, "ssDesc", "a <test> & more");
        SalvoPatchListBean saved = null;
        for (SalvoPatchListBean s : (List<SalvoPatchListBean>) cmd("ShowSavePatchList").getAttribute("PatchingListSalvos")) {
            // Keeps the last salvo with this name; if none is found, saved stays null and the next
            // assertion fails with NullPointerException.
            saved = name.equals(s.getName()) ? s : saved;
        }
        assertEquals(Arrays.asList("a <test> & more", "user"), Arrays.asList(saved.getDescription(), saved.getModifiedBy()));
        // the date last saved is shown, not the date created
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // The created date is set back to 3 February 2001 directly in the table, so created and
        // modified differ for the checks below.
        db.update("update salvo_patch_list set created=? where salvo_id=?", java.sql.Date.valueOf("2001-02-03"),
                  saved.getSalvoId());
        for (SalvoPatchListBean s : (List<SalvoPatchListBean>) cmd("ShowSavePatchList").getAttribute("PatchingListSalvos")) {
            if (name.equals(s.getName())) {
                // The created date is shown day first without leading zeros, so 2001-02-03 becomes
                // "3/2/2001".
                assertEquals("3/2/2001", s.getCreatedAsString());
                assertNotEquals("3/2/2001", s.getModifedAsString());
            }
        }
        // GetHiddenSalvoPatchList answers the salvo's saved entries by id without changing the
        // current list.
        assertEquals(Arrays.asList(patch(3, 6), patch(3, 7)),
                     entries(cmd("GetHiddenSalvoPatchList", "salvoId", saved.getSalvoId()), "PatchingListResponse"));

        cmd("removeFromPatchList", "s_" + box.in.get(3), box.out.get(7));
        // Before the salvo is loaded, in3 to out7 is removed from the current list, so loading has
        // exactly one entry to bring back.
        MockHttpServletRequest loaded = cmd("addSalvoListtoCurrent", "salvoID", saved.getSalvoId());
        assertEquals(Arrays.asList(patch(3, 6)), entries(loaded, "PatchingListResponse"));
        // The answer keeps entries already in the list apart from those the salvo added, in
        // PatchingListResponseNewlyAdded.
        assertEquals(Arrays.asList(patch(3, 7)), entries(loaded, "PatchingListResponseNewlyAdded"));

        cmd("deleteSalvoList", "salvoID", saved.getSalvoId());
        // Deleting a salvo must remove both its row in salvo_patch_list and its patches in
        // salvo_patches.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(
            db.queryForObject("select count(*) from salvo_patch_list where salvo_id=?", Integer.class, saved.getSalvoId()),
            db.queryForObject("select count(*) from salvo_patches where salvo_patchlist_id=?", Integer.class,
                              saved.getSalvoId())));
    }
}
