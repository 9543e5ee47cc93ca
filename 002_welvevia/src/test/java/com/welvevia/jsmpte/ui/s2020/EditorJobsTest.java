package com.welvevia.jsmpte.ui.s2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welvevia.jsmpte.Smpte2020Metadata;
import com.welvevia.jsmpte.s2020.DolbyDigitalMetadataSegment;
import com.welvevia.jsmpte.ui.Smpte2020EditorApp;
import com.welvevia.util.swing.ModalDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's jobs, run on its real window under an X display (xvfb-run in CI). Dialogs are
 * answered from a helper thread the way a user would: pick, tick, press.
 */
public class EditorJobsTest {

    /**
     * Fixtures and output files are created here and deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the same preferences node the application reads, so a lastFile put here is what main
     * reopens at start.
     */
    Preferences prefs = Preferences.userNodeForPackage(Smpte2020EditorApp.class);
    Smpte2020EditorFrame frame;
    /**
     * The helper threads started by answer(), in start order. closeWindows joins them before
     * cleaning up.
     */
    List<Thread> answers = new ArrayList<Thread>();
    AtomicReference<String> unanswered = new AtomicReference<String>();

    @BeforeClass
    public static void privateState() {
        // The pom points preferences and home under target/; never touch a user's own.
        assertNotNull("run through Maven (surefire sets java.util.prefs.userRoot)",
                System.getProperty("java.util.prefs.userRoot"));
        // mkdirs creates the home directory named by user.home if needed and does nothing if it
        // already exists.
        new File(System.getProperty("user.home")).mkdirs();
    }

    @Before
    public void forget() {
        // Each test starts with no remembered file unless it sets one itself.
        prefs.remove("lastFile");
    }

    @After
    public void closeWindows() throws Exception {
        // Waits up to 10 s for each helper, so none is still acting on a window when the windows
        // are disposed.
        for (Thread t : answers)
            t.join(10000);
        // Disposes every window, including the editor frame, so the next test starts with none
        // showing.
        for (Window w : Window.getWindows())
            w.dispose();
        // Fails only after the cleanup, so the windows are gone even when a dialog never came.
        if (unanswered.get() != null)
            fail("no dialog came: " + unanswered.get());
    }

    @Test(timeout = 30000)
    public void startWithoutRememberedFileOpensTheNewDialog() throws Exception {
        // Registered before main because main shows the New dialog and waits in it. The helper is
        // already polling for it.
        answer(NewFilePanel.class, p -> press(p, "OK"));
        Smpte2020EditorApp.main(new String[0]);
        frame = shownFrame();
        // The trailing "*" marks a document with unsaved changes.
        assertEquals("EDIT2020 v0.3: -untitled-*", frame.getTitle());
        // OK on the New dialog's default choice gives two programs.
        assertEquals(2, frame.dbdPanel.segments.size());
    }

    @Test(timeout = 30000)
    public void startReopensTheRememberedFile() throws Exception {
        File f = fixture();
        prefs.put("lastFile", f.getAbsolutePath());
        Smpte2020EditorApp.main(new String[0]);
        frame = shownFrame();
        assertEquals("EDIT2020 v0.3: " + f.getAbsolutePath(), frame.getTitle());
        assertEquals("Quad", frame.dbdPanel.editPanel.ac3_program_description_text.getText());
    }

    @Test(timeout = 30000)
    public void startWithAMissingRememberedFileSaysSoAndOffersNew() throws Exception {
        File gone = new File(tmp.getRoot(), "gone.xml");
        prefs.put("lastFile", gone.getPath());
        AtomicReference<Object> message = new AtomicReference<Object>();
        // Two answers are queued: the missing-file message first, then the New dialog. The second
        // thread joins the first, matching the order the application shows them.
        answer(JOptionPane.class, o -> { message.set(o.getMessage()); o.setValue(JOptionPane.OK_OPTION); });
        answer(NewFilePanel.class, p -> press(p, "Cancel"));
        Smpte2020EditorApp.main(new String[0]);
        frame = shownFrame();
        assertTrue(String.valueOf(message.get()), String.valueOf(message.get()).contains("gone.xml"));
        // The New dialog was cancelled, so no document is open.
        assertEquals("EDIT2020 v0.3: No file selected", frame.getTitle());
    }

    @Test(timeout = 30000)
    public void newShowsTheChosenProgramsWithTheExtendedBsiChoice() throws Exception {
        openFrame();
        answer(NewFilePanel.class, p -> {
            p.list.setSelectedIndex(3); // "4 + 2 + 2"
            // cb is the extended BSI check box. Ticking it turns on xbsi1 in the edit panel and
            // xbsi2 in the model for every program, checked here on the third.
            p.cb.setSelected(true);
            press(p, "OK");
        });
        // The dialog is answered by the helper while this call waits on the EDT, so the assertions
        // below see the new document.
        edt(() -> frame.onNew());
        assertEquals("4 + 2 + 2", frame.dbePanel.pcTypeLabel.getText());
        assertEquals("[Program 1, Program 2, Program 3]", frame.dbdPanel.segments.toString());
        assertEquals("EDIT2020 v0.3: -untitled-*", frame.getTitle());
        assertTrue(frame.dbdPanel.editPanel.ac3_xbsi1_enable.isSelected());
        assertTrue(frame.currentFile.findDolbyDigitalSegment(2).isXBsi2On());
    }

    @Test(timeout = 30000)
    public void openShowsTheFileValues() throws Exception {
        openFrame();
        open(fixture());
        DolbyDEditPanel p = frame.dbdPanel.editPanel;
        // Every expected value below comes from the fixture file.
        assertEquals("4", frame.dbePanel.pcTypeLabel.getText());
        assertEquals("29.97 Hz", frame.dbePanel.rateCombo.getSelectedItem());
        assertEquals("192 kbps", p.ac3_datarate.getSelectedItem());
        assertEquals("2/2", p.ac3_acmod.getSelectedItem());
        assertEquals("Spanish", p.ac3_lang_code.getSelectedItem());
        assertEquals("Film, Standard", p.ac3_compr1.getSelectedItem());
        assertEquals("40", p.ac3_dynrng4.getSelectedItem());
        assertEquals("HDCD", p.ac3_adconv_type.getSelectedItem());
        // No "*", because a freshly opened file counts as unchanged.
        assertFalse(frame.getTitle().endsWith("*"));
    }

    @Test(timeout = 30000)
    public void openOfANonXmlFileSaysWhyAndKeepsTheOpenFile() throws Exception {
        openFrame();
        open(fixture());
        File bad = tmp.newFile("bad.xml");
        Files.write(bad.toPath(), "not xml".getBytes("UTF-8"));
        AtomicReference<Object> message = new AtomicReference<Object>();
        // The chooser is answered first and the error box second, in the order the application
        // shows them.
        chooses(bad);
        answer(JOptionPane.class, o -> { message.set(o.getMessage()); o.setValue(JOptionPane.OK_OPTION); });
        edt(() -> frame.onOpen());
        // The parse error's own text is passed on in the message.
        assertTrue(String.valueOf(message.get()), String.valueOf(message.get()).contains("Content is not allowed in prolog"));
        // The document opened before the failed open is still the current one.
        assertEquals("Quad", frame.currentFile.findDolbyDigitalSegment(0).getProgramText().toString());
    }

    @Test(timeout = 30000)
    public void aFileWithoutDolbyEKeepsNoRateOfTheFileBefore() throws Exception {
        openFrame();
        File f = fixture();
        open(f);
        File noDolbyE = tmp.newFile("no-dolby-e.xml");
        String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        // (?s) lets . cross lines, and the lazy .*? stops at the first closing tag, so only the
        // first MetadataSegment, the Dolby E one, is removed.
        Files.write(noDolbyE.toPath(), xml.replaceFirst("(?s)<p:MetadataSegment>.*?</p:MetadataSegment>", "").getBytes("UTF-8"));
        open(noDolbyE);
        edt(() -> frame.dbePanel.rateCombo.setSelectedItem("25 Hz"));
        // Changing the rate of a file with no Dolby E segment leaves the type label blank and does
        // not mark the document changed.
        assertEquals(" ", frame.dbePanel.pcTypeLabel.getText());
        assertFalse(frame.getTitle().endsWith("*"));
    }

    @Test(timeout = 30000)
    public void editsReachEachProgram() throws Exception {
        openFrame();
        newFile(0, false); // "5.1 + 2"
        DolbyDEditPanel p = frame.dbdPanel.editPanel;
        // All the edits run in one EDT task. postActionEvent commits typed text as Enter would.
        edt(() -> {
            frame.dbePanel.rateCombo.setSelectedItem("25 Hz");
            p.ac3_program_description_text.setText("Main mix");
            p.ac3_program_description_text.postActionEvent();
            p.ac3_datarate.setSelectedItem("448 kbps");
            p.ac3_acmod.setSelectedItem("3/2");            // General
            p.ac3_lfe_on.doClick();
            p.ac3_lang_code.setSelectedItem("French");     // Dialogue
            p.ac3_dialnorm.setSelectedItem("-27dB");
            p.ac3_compre.setSelectedItem("Value");         // Dynamic range
            p.ac3_compr1.setSelectedItem("200");
            p.ac3_dynrng4.setSelectedItem("Speech");
            p.ac3_xbsi2_enable.doClick();                  // Extended bitstream
            p.ac3_dsurex_mod.setSelectedItem("Dolby Surround EX encoded");
            // Switching to the second program makes the edit panel act on that program, so
            // "Commentary" goes to program 2 and program 1 keeps "Main mix".
            frame.dbdPanel.programList.setSelectedIndex(1);
            p.ac3_program_description_text.setText("Commentary");
            p.ac3_program_description_text.postActionEvent();
        });
        assertEquals("25 Hz", frame.currentFile.findDolbyESegment().getFrameRate().getFrameRate());
        DolbyDigitalMetadataSegment one = frame.currentFile.findDolbyDigitalSegment(0);
        assertEquals("Main mix", one.getProgramText().toString());
        assertEquals("448 kbps", one.getDataRate().getRate());
        assertEquals("3/2", one.getAudioCodingMode().getMode());
        // A single click on the LFE box must leave it off after 3/2 was chosen.
        assertFalse(one.isLowFrequencyEffectsOn());
        // The French choice is stored as code 0x0F.
        assertEquals("0x0F", one.getLanguageCode().getCode());
        assertEquals("-27dB", one.getDialogNormal().getLevel());
        assertEquals("Value", one.getCompressionMode().getMode());
        assertEquals("200", one.getComp1());
        assertEquals("Speech", one.getDyn4());
        assertTrue(one.isXBsi2On());
        assertEquals("Dolby Surround EX encoded", one.getSurroundExMode().getMode());
        assertEquals("Commentary", frame.currentFile.findDolbyDigitalSegment(1).getProgramText().toString());
        assertTrue(frame.getTitle().endsWith("*"));
    }

    @Test(timeout = 30000)
    public void choosingTheSameRangeModeAgainKeepsTheValues() throws Exception {
        openFrame();
        newFile(0, false);
        DolbyDEditPanel p = frame.dbdPanel.editPanel;
        // Choosing "Value" again, and then a mode in another box, must not reset comp1 or dyn3 to
        // defaults.
        edt(() -> {
            p.ac3_compre.setSelectedItem("Value");
            p.ac3_compr1.setSelectedItem("200");
            p.ac3_dynrng3.setSelectedItem("Speech");
            p.ac3_compre.setSelectedItem("Value");
            p.ac3_dynrnge.setSelectedItem("Profile");
        });
        DolbyDigitalMetadataSegment one = frame.currentFile.findDolbyDigitalSegment(0);
        assertEquals("200", one.getComp1());
        assertEquals("Speech", one.getDyn3());
    }

    @Test(timeout = 30000)
    public void saveAsAndSaveWriteXmlThatReopensWithTheSameValues() throws Exception {
        openFrame();
        // Configuration 1 with extended BSI on gives three programs.
        newFile(1, true); // "5.1 + 1 + 1"
        DolbyDEditPanel p = frame.dbdPanel.editPanel;
        edt(() -> p.ac3_lang_code.setSelectedItem("Japanese"));
        File base = new File(tmp.getRoot(), "saved");
        File xml = new File(tmp.getRoot(), "saved.xml");
        // The chooser is given a name without an extension, and Save As writes saved.xml and
        // remembers it as lastFile.
        chooses(base);
        edt(() -> frame.onSaveAs());
        assertEquals("EDIT2020 v0.3: " + xml.getAbsolutePath(), frame.getTitle());
        assertEquals(xml.getAbsolutePath(), prefs.get("lastFile", null));
        // Compares the model with a fresh load of the written file for all three programs.
        assertSameValues(frame.currentFile, Smpte2020Metadata.fromFile(xml), 3);

        edt(() -> p.ac3_room_type.setSelectedItem("Large Room, X-curve monitor"));
        // An edit enables Save; saving disables it again until the next change.
        assertTrue(frame.saveItem.isEnabled());
        edt(() -> frame.saveItem.doClick());
        assertFalse(frame.saveItem.isEnabled());
        Smpte2020Metadata back = Smpte2020Metadata.fromFile(xml);
        assertEquals("Large Room, X-curve monitor", back.findDolbyDigitalSegment(0).getRoomType().getMode());
        assertEquals("Japanese", back.findDolbyDigitalSegment(0).getLanguageCode().getLanguage());
        assertSameValues(frame.currentFile, back, 3);
    }

    @Test(timeout = 30000)
    public void exportWritesBothSubframesWithValidChecksums() throws Exception {
        openFrame();
        open(fixture());
        File cbm = new File(tmp.getRoot(), "out.cbm");
        // The chooser gets out.cbm, but export writes out.1.bin and out.2.bin next to it and never
        // creates out.cbm.
        chooses(cbm);
        edt(() -> frame.onExport());
        byte[] one = Files.readAllBytes(new File(tmp.getRoot(), "out.1.bin").toPath());
        byte[] two = Files.readAllBytes(new File(tmp.getRoot(), "out.2.bin").toPath());
        assertFalse(cbm.exists());
        // Dolby E complete (1), then the program's extended complete segment (3, xbsi1 is on).
        assertEquals("[1, 3]", segmentIds(one, 0xCFFC).toString());
        // The second file holds ids 2 and 4 under its own sync word.
        assertEquals("[2, 4]", segmentIds(two, 0x3FF3).toString());
        assertEquals(0x0A0A, ((two[two.length - 2] & 0xff) << 8) | (two[two.length - 1] & 0xff));
    }

    @Test(timeout = 30000)
    public void quitAndClosingTheWindowEndTheProgram() throws Exception {
        openFrame();
        SecurityManager before = System.getSecurityManager();
        // Allows every permission except exit. System.exit turns into a SecurityException carrying
        // the status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", exitOf(() -> frame.quitItem.doClick()));
            assertEquals("exit 0", exitOf(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
        } finally {
            // The previous manager is put back even if an assertion above fails.
            System.setSecurityManager(before);
        }
    }

    // ---- helpers

    private String exitOf(Runnable r) throws Exception {
        try {
            edt(r);
        } catch (InvocationTargetException e) {
            // The SecurityException thrown on the EDT arrives wrapped by invokeAndWait; its
            // message is "exit" plus the status.
            return e.getCause().getMessage();
        }
        // Returned when the action finished without trying to exit.
        return "no exit";
    }

    /**
     * Parses one exported file: header 45 04 len, sync, 7 zero bytes, then id, size, payload,
     * checksum per segment up to a zero id. Checks the length byte and every checksum.
     */
    private List<Integer> segmentIds(byte[] b, int sync) {
        // Header layout: b[0] and b[1] are fixed, and b[2] counts the bytes after it. A length
        // that does not fit in one unsigned byte cannot pass.
        assertEquals(0x45, b[0]);
        assertEquals(0x04, b[1]);
        assertEquals(b.length - 3, b[2] & 0xff);
        assertEquals(sync, ((b[3] & 0xff) << 8) | (b[4] & 0xff));
        List<Integer> ids = new ArrayList<Integer>();
        // Segments start at 12: three header bytes, two sync bytes and seven zero bytes.
        int i = 12;
        while (b[i] != 0) {
            int size = b[i + 1] & 0xff;
            int sum = 0;
            // The sum runs from the size byte to the checksum byte and leaves out the id. For size
            // 2 at i = 12 it adds b[13] to b[16], and the next segment starts at 17.
            for (int c = i + 1; c <= i + 2 + size; c++)
                sum += b[c] & 0xff;
            // Only the low eight bits of the sum must be zero.
            assertEquals("checksum of segment " + b[i], 0, sum & 0xff);
            ids.add((int) b[i]);
            i += 3 + size;
        }
        return ids;
    }

    private void assertSameValues(Smpte2020Metadata a, Smpte2020Metadata b, int programs) {
        assertEquals(a.findDolbyESegment().getFrameRate(), b.findDolbyESegment().getFrameRate());
        for (int c = 0; c < programs; c++) {
            DolbyDigitalMetadataSegment x = a.findDolbyDigitalSegment(c), y = b.findDolbyDigitalSegment(c);
            assertEquals(x.getProgramText().toString(), y.getProgramText().toString());
            assertEquals(x.getDataRate(), y.getDataRate());
            // Comparing both bit forms covers every encoded field of the program, not only those
            // named above.
            assertEquals(x.getCompleteBitRep().toString(), y.getCompleteBitRep().toString());
            assertEquals(x.getEssentialBitRep().toString(), y.getEssentialBitRep().toString());
        }
    }

    private File fixture() throws Exception {
        // newFile already creates an empty file, so the copy must replace it. Calling this twice
        // in one test would fail, since newFile refuses an existing name.
        File f = tmp.newFile("four-channel.xml");
        Files.copy(Paths.get(getClass().getResource("/four-channel.xml").toURI()), f.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    private void openFrame() throws Exception {
        // The frame is built and shown on the EDT, as Swing requires.
        edt(() -> {
            frame = new Smpte2020EditorFrame();
            frame.setSize(800, 600);
            frame.setVisible(true);
            ModalDialog.setParent(frame);
        });
    }

    private void newFile(int configuration, boolean extended) throws Exception {
        // Registered before onNew, which waits in the dialog until the helper presses a button.
        answer(NewFilePanel.class, p -> {
            p.list.setSelectedIndex(configuration);
            p.cb.setSelected(extended);
            press(p, "OK");
        });
        edt(() -> frame.onNew());
    }

    private void open(File f) throws Exception {
        chooses(f);
        edt(() -> frame.onOpen());
    }

    private void chooses(File f) {
        // approveSelection closes the chooser as an approving user would, with f as the choice.
        answer(JFileChooser.class, c -> { c.setSelectedFile(f); c.approveSelection(); });
    }

    private Smpte2020EditorFrame shownFrame() {
        // main builds its own frame, so it is found among the showing frames instead of being
        // created here.
        for (Frame f : Frame.getFrames())
            if (f instanceof Smpte2020EditorFrame && f.isShowing())
                return (Smpte2020EditorFrame) f;
        throw new AssertionError("no editor window");
    }

    private static void edt(Runnable r) throws Exception {
        // Waits for r to finish on the EDT; an exception thrown by r comes back wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    private static void press(Component in, String text) {
        // Searches the whole window that holds the component for a button with exactly this text.
        AbstractButton b = find(SwingUtilities.getWindowAncestor(in), AbstractButton.class, text);
        b.doClick();
    }

    /**
     * Waits (on its own thread) for a showing dialog that holds a T, then acts on it on the EDT.
     * Answers queue up: each waits for the one before it.
     */
    private <T extends Component> void answer(Class<T> type, Consumer<T> action) {
        // Each helper first joins the one started before it, so dialogs are answered in
        // registration order.
        Thread before = answers.isEmpty() ? null : answers.get(answers.size() - 1);
        Thread t = new Thread(() -> {
            try {
                if (before != null)
                    before.join();
                // Polls 200 times, 50 ms apart, for about 10 s in all.
                for (int i = 0; i < 200; i++) {
                    for (Window w : Window.getWindows()) {
                        // Only showing JDialogs are searched, so the editor frame's own components
                        // never match.
                        T c = w.isShowing() && w instanceof javax.swing.JDialog ? find(w, type, null) : null;
                        if (c != null) {
                            // The action runs on the EDT, and the helper waits until it is done.
                            SwingUtilities.invokeAndWait(() -> action.accept(c));
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
                // Records the miss, then disposes every dialog from the EDT, so a call blocked in
                // a modal dialog can return and the test can finish.
                unanswered.set(type.getSimpleName());
                for (Window w : Window.getWindows())
                    if (w instanceof javax.swing.JDialog)
                        SwingUtilities.invokeLater(w::dispose);
            } catch (Exception e) {
                unanswered.set(type.getSimpleName() + ": " + e);
            }
        });
        answers.add(t);
        t.start();
    }

    private static <T> T find(Component c, Class<T> type, String text) {
        // A text is only passed together with a button type, so the cast holds. The search is
        // depth-first and returns the first match.
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
            return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T x = find(k, type, text);
                if (x != null)
                    return x;
            }
        return null;
    }
}
