/*
 * Before each test it creates two AD0808 boxes, a desk named swp-desk and a patchbay with two
 * inputs and two outputs under it. It then drives the SW-P-08 pages through one session: export
 * prepares on /swp08.form and downloads from /swp08Retrieval.form, upload posts a hand-built
 * multipart body to /swp08Upload.form, and the canPatch commands ask whether a matrix, level and
 * id are free for a port. Exported text is changed column by column with edit and uploaded again,
 * and the tests check the database, the errors answered as LineExceptions, and the console
 * notices. Teardown removes the patchbay, desk and boxes, then deletes port and map rows for the
 * box hids and the desk's patchbay hid range.
 */
package com.welvevia.hydramanager.app.swp08;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.welvevia.hydramanager.ConsoleLog;
import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.LineException;
import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.Swp08Service;
import com.welvevia.hydramanager.service.impl.SampleRateManager;

import java.nio.charset.StandardCharsets;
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

/**
 * SW-P-08 export, download, id check and import on the test database, with two IO boxes (hids 0xE1, 0xE2, 8 in and 8
 * out) and a patchbay (2 in, 2 out) on a desk at network address 10.98, all the test's own.
 */
public class Swp08ControllerTest extends WebAppTestBase {

    private static final int A = 0xE1;

    private static final int B = 0xE2;

    /** The hids of the desk's patchbays: 10.98.x. */
    private static final int BAYS = 0x0A622000;

    @Autowired
    private BoxManager boxManager;

    @Autowired
    private ResourceManager resourceManager;

    @Autowired
    private SampleRateManager sampleRateManager;

    @Autowired
    private DeskManager deskManager;

    @Autowired
    private Swp08Service swp08Service;

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate db;

    /**
     * The desk's mask id, used to find its tree node and to remove it in teardown.
     */
    private short mask;

    /**
     * The patchbay's tree node id; it stays 0 if setup fails before it is set, and teardown then
     * skips RemovePatchbay.
     */
    private int bay;

    private final MockHttpSession session = new MockHttpSession();

    @Before
    public void addBoxesAndPatchbay() throws Exception {
        db = new JdbcTemplate(dataSource);
        // Each box is added at the network's current base rate with full capabilities.
        boxManager.addBox(A, BoxTypes.AD0808, "swp-a", sampleRateManager.getNetworkBaseSampleRate(),
                          Capabilities.DEFAULT_FULL_CAPABILITIES);
        boxManager.addBox(B, BoxTypes.AD0808, "swp-b", sampleRateManager.getNetworkBaseSampleRate(),
                          Capabilities.DEFAULT_FULL_CAPABILITIES);
        // Resources are reloaded once, after both boxes have been added.
        resourceManager.reloadResources();
        // Packs 10.98 with 10 in the low byte: 98 × 256 + 10 = 25098.
        deskManager.add(0, "swp-desk", (98 << 8) | 10);
        mask = deskManager.getByDescription("swp-desk").getMaskId();
        // Finds the desk's node in the patchbay tree by its mask; the node id is the deskId that
        // AddPatchbay needs.
        int desk = db.queryForObject("select nodeid from vpb_tree_table where clientbitmask=?", Integer.class, mask);
        swp("/virtualPatchBays.form", "cmd", "GetPatchbays");
        // AddPatchbay leaves the new patchbay's node id in the selectedNodeId attribute.
        bay = (Integer) swp("/virtualPatchBays.form", "cmd", "AddPatchbay", "deskId", "" + desk, "bayLabel", "SwpBay",
                            "numInputs", "2", "numOutputs", "2").getAttribute("selectedNodeId");
    }

    @After
    public void removeThem() throws Exception {
        // bay is above 0 only if AddPatchbay returned an id.
        if (bay > 0) {
            swp("/virtualPatchBays.form", "cmd", "RemovePatchbay", "nodeId", "" + bay);
        }
        deskManager.remove(mask);
        boxManager.removeBox(A);
        boxManager.removeBox(B);
        for (String table : new String[] {"hydra_resource_ports_table where hid", "source_map_table where hid_id",
                                          "dest_map_table where hid_id"}) {
            // Builds, for example, "delete from source_map_table where hid_id in (?, ?) or hid_id
            // between ? and ?", taking the column name from after the last space. BAYS to BAYS +
            // 255 covers every value of the low byte of the desk's patchbay hids.
            db.update("delete from " + table + " in (?, ?) or " + table.substring(table.lastIndexOf(' ') + 1)
                      + " between ? and ?", A, B, BAYS, BAYS + 255);
        }
    }

    private MockHttpServletRequest swp(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder b = post(url).session(session);
        params(b, params);
        return mockMvc.perform(b).andReturn().getRequest();
    }

    /** Prepares the export of the ids and downloads it in the same session: the file's name and text. */
    private String[] export(String cmd, int... ids) throws Exception {
        // Two slots for cmd plus one pair per id; for example, ids {225} give {"cmd", cmd,
        // "cb_225", "on"}, a checked box for that hid or node.
        String[] params = new String[ids.length * 2 + 2];
        params[0] = "cmd";
        params[1] = cmd;
        for (int i = 0; i < ids.length; i++) {
            params[2 * i + 2] = "cb_" + ids[i];
            params[2 * i + 3] = "on";
        }
        swp("/swp08.form", params);
        // The download reads what the prepare step left in the session, so both requests must
        // share it; the same cmd selects which export is returned.
        MockHttpServletRequest r = swp("/swp08Retrieval.form", "cmd", cmd);
        return new String[] {(String) r.getAttribute("EXPORT_FILENAME"), (String) r.getAttribute("EXPORT_DATA")};
    }

    /** Uploads the CSV with the check boxes named: the errors answered, null if none. */
    @SuppressWarnings("unchecked")
    private List<LineException> upload(String csv, String... checkBoxes) throws Exception {
        StringBuilder body = new StringBuilder();
        for (String c : checkBoxes) {
            // Each check box becomes its own part with the value "on", followed by the file part.
            // CRLF line ends and the XyZ boundary match the content type, and "--XyZ--" closes the
            // body.
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(c).append("\"\r\n\r\non\r\n");
        }
        body.append("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"x.csv\"\r\n\r\n").append(csv)
            .append("\r\n--XyZ--\r\n");
        // The controller leaves any errors in uploadErrors; the tests take a null there to mean
        // the upload succeeded.
        return (List<LineException>) mockMvc.perform(post("/swp08Upload.form").contentType("multipart/form-data; boundary=XyZ")
                .content(body.toString().getBytes(StandardCharsets.UTF_8))).andReturn().getRequest().getAttribute("uploadErrors");
    }

    private static String errors(List<LineException> errors) {
        StringBuilder s = new StringBuilder();
        for (LineException e : errors) {
            // One "line: message" text per error, so a test can compare all errors with one
            // expected string.
            s.append(e.getLine()).append(": ").append(e.getMessage()).append("\n");
        }
        return s.toString();
    }

    /** Replaces the columns from index from on in the CSV line that starts with prefix. */
    private static String edit(String csv, String prefix, int from, String... values) {
        StringBuilder out = new StringBuilder();
        for (String line : csv.split("\n")) {
            if (line.startsWith(prefix)) {
                // The -1 limit keeps trailing empty fields, so "a,,b," gives four fields and the
                // line keeps its column count when joined again.
                String[] f = line.split(",", -1);
                // Values overwrite columns from index from onward; more values than the remaining
                // columns throws. Every line starting with the prefix is changed, and each output
                // line, including the last, ends with "\n".
                System.arraycopy(values, 0, f, from, values.length);
                line = String.join(",", f);
            }
            out.append(line).append("\n");
        }
        return out.toString();
    }

    /** The tree node of the patchbay's port with the given id and style (6 input, 7 output), and its hid. */
    private int[] bayPort(int port, int style) {
        // Joins the patchbay's child nodes to their port rows; queryForObject throws unless
        // exactly one port matches the port id and style.
        return db.queryForObject("select t.nodeid, p.hid from vpb_tree_table t join hydra_resource_ports_table p"
                                 + " on p.id=t.port_id where t.parentid=? and p.port_id=? and p.style_id=?",
                                 (rs, i) -> new int[] {rs.getInt(1), rs.getInt(2)}, bay, port, style);
    }

    @Test
    public void exportOfChosenBoxesAndPatchbaysIsDownloaded() throws Exception {
        // Maps port 0 of box A as a source to matrix 1, level 2, id 101, which shows up in columns
        // 10 to 12 of the first exported line.
        swp08Service.setSrcMapping(new Swp08MapEntry((short) 1, (short) 2, 101, A, (short) 0));
        String[] boxes = export("exportPhysical", A);
        assertEquals("IO Box and Port Data.csv", boxes[0]);
        String[] lines = boxes[1].split("\n");
        assertEquals(CsvHeader.PHYSICAL_HEADER, lines[0]);
        // The header plus 16 lines: 8 inputs and 8 outputs of an AD0808.
        assertEquals(17, lines.length);
        // Lines start with the hid in decimal, 225 for A, and number ports from 1, so port id 0 is
        // port 1.
        assertTrue(lines[1], lines[1].startsWith("225,Mic/Line,swp-a,,Mic,IN,1,225-01,225-01,,1,2,101,"));
        // No mapping has been set for the outputs, so their mapping columns are empty.
        assertTrue(lines[16], lines[16].startsWith("225,Mic/Line,swp-a,,Line,OUT,8,225-08,225-08,,,,,"));

        String[] bays = export("exportBluelink", bay);
        assertEquals("Hydra Patchbay Details.csv", bays[0]);
        assertTrue(bays[1], bays[1].startsWith(CsvHeader.PATCHPOINT_HEADER + "\nswp-desk,SwpBay,1,SwpBay-001,,,,,,,,"));
        // The header plus one line for each of the patchbay's two patch point numbers.
        assertEquals(3, bays[1].split("\n").length);
    }

    @Test
    public void idIsFreeUnlessAnotherPortHasIt() throws Exception {
        swp08Service.setSrcMapping(new Swp08MapEntry((short) 1, (short) 2, 101, A, (short) 0));
        // Box B's port asks for the triple that A's port 0 already holds, so RES is false; ROWID
        // echoes the r parameter back unchanged.
        MockHttpServletRequest r = swp("/swp08.form", "cmd", "canPatchSrcPort", "h", "" + B, "p", "1", "m", "1", "l", "2",
                                       "x", "101", "r", "7");
        // ROWID is answered as the text that was sent.
        assertEquals("7", r.getAttribute("ROWID"));
        assertEquals(false, r.getAttribute("RES"));
        // the port that has it, the destination side, another id
        assertEquals(true, swp("/swp08.form", "cmd", "canPatchSrcPort", "h", "" + A, "p", "1", "m", "1", "l", "2", "x", "101")
                           .getAttribute("RES"));
        assertEquals(true, swp("/swp08Retrieval.form", "cmd", "canPatchDstPort", "h", "" + B, "p", "1", "m", "1", "l", "2",
                               "x", "101").getAttribute("RES"));

        int[] out0 = bayPort(0, 7);
        int[] out1 = bayPort(1, 7);
        // The source mapping is put on the hid of the patchbay's output 0, so output 1 asking for
        // the same triple must be refused.
        swp08Service.setSrcMapping(new Swp08MapEntry((short) 3, (short) 1, 900, out0[1], (short) 0));
        r = swp("/swp08.form", "cmd", "canPatchSrcBluelink", "n", "" + out1[0], "p", "1", "m", "3", "l", "1", "x", "900");
        assertEquals("" + out1[0], r.getAttribute("ROWID"));
        assertEquals(false, r.getAttribute("RES"));
        assertEquals(true, swp("/swp08.form", "cmd", "canPatchSrcBluelink", "n", "" + out1[0], "p", "1", "m", "3", "l", "1",
                               "x", "901").getAttribute("RES"));
        // The same triple on the destination side, asked for input 1 of the patchbay, is free.
        assertEquals(true, swp("/swp08.form", "cmd", "canPatchDstBluelink", "n", "" + bayPort(1, 6)[0], "p", "1", "m", "3",
                               "l", "1", "x", "900").getAttribute("RES"));
    }

    @Test
    public void importWritesTheChosenPartsAndNotifiesTheConsole() throws Exception {
        // The box is renamed in every line. On the second input line, from column 8, the user
        // label becomes Vox, the description becomes "Lead, left" (quoted because it contains a
        // comma), and the mapping becomes matrix 4, level 5, id 300.
        String csv = edit(export("exportPhysical", A)[1].replace(",swp-a,", ",Renamed,"),
                          "225,Mic/Line,Renamed,,Mic,IN,2,", 8, "Vox", "\"Lead, left\"", "4", "5", "300");
        long mark = ConsoleLog.mark();

        // port labels and mapping only
        assertNull(upload(csv, "impcb2", "impcb4"));
        // The empty middle part shows the description was not written with these two boxes
        // checked, while the label and the mapping were.
        assertEquals("Vox||4/5/300", db.queryForObject(
                "select p.user_name || '|' || p.user_description || '|' || s.matrix_id || '/' || s.level_id || '/' || s.source_id"
                + " from hydra_resource_ports_table p join source_map_table s on s.hid_id=p.hid and s.hid_port_id=p.port_id"
                + " where p.hid=? and p.port_id=1 and p.style_id=1", String.class, A));
        // The box kept its name, since the rename was in the file but its part was not chosen.
        assertEquals("swp-a", db.queryForObject("select user_name from hydra_resource_table where hid=?", String.class, A));
        ConsoleLog.await(mark, "RECV 690 KlvDataSourceUpdateCmd: table=SWP_08_UPDATE");

        // and now box labels and descriptions too
        assertNull(upload(csv, "impcb1", "impcb3"));
        assertEquals("Renamed", db.queryForObject("select user_name from hydra_resource_table where hid=?", String.class, A));
        // The quotes are removed on import and the comma inside them is kept.
        assertEquals("Lead, left", db.queryForObject("select user_description from hydra_resource_ports_table"
                                                     + " where hid=? and port_id=1 and style_id=1", String.class, A));
    }

    @Test
    public void aBadLineAnswersItsNumberAndMessage() throws Exception {
        // line 2 of the entries: a read-only native label changed
        String csv = edit(export("exportPhysical", A)[1], "225,Mic/Line,swp-a,,Mic,IN,2,", 7, "225-99", "Vox");
        // Changing the native label in column 7 makes the whole line be refused, with its entry
        // number and message.
        assertEquals("2: one or more read-only fields appear to have been modified\n",
                     errors(upload(csv, "impcb1", "impcb2", "impcb3", "impcb4")));
        // The port's user label is still its default, although the refused line set it to Vox.
        assertEquals("225-02", db.queryForObject("select user_name from hydra_resource_ports_table"
                                                 + " where hid=? and port_id=1 and style_id=1", String.class, A));
    }

    @Test
    public void anExportedFileImportsAgainWithTheSameValues() throws Exception {
        String before = export("exportPhysical", A)[1];
        // Two lines are changed: output 3 gets a label, a description and the mapping 2/2/33, and
        // input 1 gets the mapping 2/2/11.
        String changed = edit(edit(before, "225,Mic/Line,swp-a,,Line,OUT,3,", 8, "Spk", "Wedge 3", "2", "2", "33"),
                              "225,Mic/Line,swp-a,,Mic,IN,1,", 10, "2", "2", "11");
        assertNull(upload(changed, "impcb1", "impcb2", "impcb3", "impcb4"));
        String exported = export("exportPhysical", A)[1];
        // A new export must match the uploaded text exactly, so every changed column is stored and
        // written back the same way.
        assertEquals(changed, exported);
        // Uploading the original export puts back the values it had.
        assertNull(upload(before, "impcb1", "impcb2", "impcb3", "impcb4"));
        assertEquals(before, export("exportPhysical", A)[1]);
        assertNull(upload(exported, "impcb1", "impcb2", "impcb3", "impcb4"));
        assertEquals(exported, export("exportPhysical", A)[1]);

        // On patch point 2, from column 4: the label Talk, then the triples 1/1/50 and 1/1/60.
        String bays = edit(export("exportBluelink", bay)[1], "swp-desk,SwpBay,2,", 4, "Talk", "1", "1", "50", "1", "1", "60");
        assertNull(upload(bays, "impcb2", "impcb4"));
        String bayExport = export("exportBluelink", bay)[1];
        assertEquals(bays, bayExport);
        // Id 50 is stored as a destination mapping on the hid of the patchbay's input 1 (style 6),
        // at port id 1.
        assertEquals(1, (int) db.queryForObject("select count(*) from dest_map_table where dest_id=50 and hid_port_id=1"
                                                + " and hid_id=?", Integer.class, bayPort(1, 6)[1]));
        assertNull(upload(bayExport, "impcb2", "impcb4"));
        assertEquals(bayExport, export("exportBluelink", bay)[1]);
    }

    @Test
    public void importRefusesIdsInUseUnknownDesksAndFilesWithoutHeader() throws Exception {
        swp08Service.setSrcMapping(new Swp08MapEntry((short) 1, (short) 2, 101, B, (short) 0));
        // A's third input line is given the triple that B's port 0 already holds.
        String csv = edit(export("exportPhysical", A)[1], "225,Mic/Line,swp-a,,Mic,IN,3,", 10, "1", "2", "101");
        assertEquals("3: Duplicate ID found in database -  matrix 1, level 2, id 101\n", errors(upload(csv, "impcb4")));
        assertEquals(0, (int) db.queryForObject("select count(*) from source_map_table where hid_id=?", Integer.class, A));

        // checksum -1: the read-only columns are not checked
        String bays = CsvHeader.PATCHPOINT_HEADER + "\nnowhere,SwpBay,1,SwpBay-001,Talk,,,,,,,-1,\n";
        // A desk name the database does not know is reported by name on its line.
        assertEquals("2: The desk \"nowhere\" in the CSV file, does not exist in H2O. Correct the CSV information to match"
                     + " the data in H2O.\n", errors(upload(bays, "impcb2")));

        assertEquals("0: Invalid header\n", errors(upload("", "impcb2")));
    }

    @Test
    public void aMistypedMadiPortIsNotFree() throws Exception {
        for (String url : new String[] {"/swp08.form", "/swp08Retrieval.form"}) {
            // A port value that is not a number answers false rather than an error, on both URLs.
            assertFalse((Boolean) swp(url, "cmd", "canPatchDstPort", "h", "" + A, "p", "2-x", "m", "1", "l", "1", "x", "5")
                        .getAttribute("RES"));
            // no port at all
            assertFalse((Boolean) swp(url, "cmd", "canPatchSrcPort", "h", "" + A, "m", "1", "l", "1", "x", "5")
                        .getAttribute("RES"));
        }
    }

    @Test
    public void patchPointIdsAbove32767AreImportedAsGiven() throws Exception {
        // 40000 and 40001 are larger than Short.MAX_VALUE (32767); the test checks that they are
        // stored and exported unchanged.
        String bays = edit(export("exportBluelink", bay)[1], "swp-desk,SwpBay,2,", 4, "Talk", "1", "1", "40000", "1", "1",
                           "40001");
        assertNull(upload(bays, "impcb2", "impcb4"));
        // The destination id is found as given, 40000, on the patchbay's input 1.
        assertEquals(1, (int) db.queryForObject("select count(*) from dest_map_table where dest_id=40000 and hid_port_id=1"
                                                + " and hid_id=?", Integer.class, bayPort(1, 6)[1]));
        assertEquals(bays, export("exportBluelink", bay)[1]);
    }
}
