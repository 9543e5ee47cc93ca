/*
 * Drives the viewer's Swing window the way a user would, from the test thread. Before each test a
 * new SystemStatusLogViewer is built on the event thread, and afterwards every window is disposed.
 * Component state is read through invokeAndWait or onEdt. Dialogs appear asynchronously, so they
 * are polled by title with dialog() and closes(). The L key is sent through the keyboard focus
 * manager: openBrowser presses it, and load chains openBrowser, a file selection and a second L.
 * The exit test runs the viewer in a child JVM through ExitThroughTheMenu, because exiting ends
 * the process.
 */
package com.welvevia.systemstatuslogviewer;

import static com.welvevia.systemstatuslogviewer.TestLogs.closure;
import static com.welvevia.systemstatuslogviewer.TestLogs.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer's jobs, driven through its window as a user would (needs a display, e.g. xvfb-run). */
public class SystemStatusLogViewerTest
{
	/**
	 * The window's base title; once a file is loaded, ".\tCurrently viewing: " and the file name
	 * are added to it.
	 */
	private static final String TITLE = "SystemStatus Log Viewer - v1.1.0";
	/**
	 * The title of the file browser dialog, used to find it among the open windows.
	 */
	private static final String BROWSER = "Select an SystemStatus log file";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SystemStatusLogViewer viewer;
	private JTable table;

	@Before
	public void open() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> viewer = new SystemStatusLogViewer());
		// The first JTable found depth-first in the window is taken as the log table.
		table = find(viewer, JTable.class).get(0);
	}

	@After
	public void close() throws Exception
	{
		// The viewer is registered as a key event post-processor with the shared focus manager.
		// Without this removal, a disposed viewer would still receive every key that later tests
		// dispatch.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(viewer);
		SwingUtilities.invokeAndWait(() -> {
			// Disposes dialogs left showing as well as the main frame, so no test starts with an
			// earlier test's windows.
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Recursive pre-order search: a matching container is added before its children, so get(0) is
	 * the first match in component order. Returns an empty list when nothing matches.
	 */
	private static <T> List<T> find(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	private static <T> T onEdt(Callable<T> call) throws Exception
	{
		// A list carries the result out of the lambda. invokeAndWait returns only after the call
		// has run, so get(0) is filled by then. A checked exception from the call is wrapped so
		// that it can leave the Runnable.
		List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	/**
	 * Returns the first showing JDialog whose title equals the given one exactly, or null.
	 */
	private static JDialog showing(String title) throws Exception
	{
		return onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			return null;
		});
	}

	/** The showing dialog with this title, waiting up to 10 s for it; null if none shows up. */
	private static JDialog dialog(String title) throws Exception
	{
		// 200 tries of 50 ms each give the 10 s limit.
		for (int i = 0; i < 200 && showing(title) == null; i++)
			Thread.sleep(50);
		return showing(title);
	}

	/** Whether no dialog with this title is showing any more, waiting up to 10 s. */
	private static boolean closes(String title) throws Exception
	{
		for (int i = 0; i < 200 && showing(title) != null; i++)
			Thread.sleep(50);
		return showing(title) == null;
	}

	/** Presses 'L' with the viewer's window focused; the key goes through the focus manager. */
	private void pressL()
	{
		// The KEY_PRESSED event uses the table as its source, VK_L, the char 'l' and no modifiers.
		// invokeLater means the test thread does not wait for the key handling and can go straight
		// on to polling for the dialog.
		SwingUtilities.invokeLater(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(
				new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_L, 'l')));
	}

	private JFileChooser openBrowser() throws Exception
	{
		pressL();
		JDialog browser = dialog(BROWSER);
		assertTrue("the log file browser opens", browser != null);
		// Returns the chooser inside the browser dialog.
		return find(browser, JFileChooser.class).get(0);
	}

	/** Opens the browser, clicks the file in it, and closes the browser again. */
	private void load(File log) throws Exception
	{
		JFileChooser chooser = openBrowser();
		// Selecting the file is enough to load it: the size-limit and missing-file tests get their
		// dialogs from a selection alone. The second L then closes the browser.
		SwingUtilities.invokeAndWait(() -> chooser.setSelectedFile(log));
		pressL();
		assertTrue(closes(BROWSER));
	}

	private List<Object> drawn(int row, int column) throws Exception
	{
		return onEdt(() -> {
			// prepareRenderer gives back the component as the table would paint it, with the
			// viewer's colouring applied. The cast expects the renderer to be a JLabel.
			JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			return Arrays.<Object>asList(cell.getForeground(), cell.getText());
		});
	}

	private JCheckBox box(String text)
	{
		// Matches the exact label anywhere in the window. A missing box throws an AssertionError,
		// which fails the test.
		for (JCheckBox box : find(viewer, JCheckBox.class))
			if (box.getText().equals(text))
				return box;
		throw new AssertionError("no check box " + text);
	}

	@Test
	public void windowOpensWithFileMenuSeverityBoxesHintAndEmptyTable() throws Exception
	{
		// Menu 0 must be File, and its item 0 must be Exit.
		JMenu file = viewer.getJMenuBar().getMenu(0);
		assertEquals("File", file.getText());
		assertEquals("Exit", file.getItem(0).getText());
		List<String> boxes = new ArrayList<String>();
		for (JCheckBox box : find(find(viewer, CheckBoxFilterPanel.class).get(0), JCheckBox.class))
			boxes.add(box.getText() + (box.isSelected() ? "+" : ""));
		// A "+" marks a selected box, so only Show all starts ticked.
		assertEquals("[Error, Warning, Info, Debug, Show all+]", boxes.toString());
		assertEquals("Press the 'L' key to open / close the log file browser to pick a log file.",
				find(viewer, JLabel.class).get(0).getText());
		assertTrue(viewer.isShowing());
		assertEquals(0, table.getRowCount());
		// The table shows nine columns, while a LogFileRow gives ten values by index.
		assertEquals(9, table.getColumnCount());
		assertEquals("WatchID", table.getColumnName(8));
	}

	@Test
	public void lOpensTheLogFileBrowserForLogFilesAndLAgainClosesIt() throws Exception
	{
		File sub = folder.newFolder("older");
		JFileChooser chooser = openBrowser();
		// The chooser must accept a directory, a .log file and a .txt file whose name contains
		// systemstatus, but must reject notes.txt.
		assertTrue(chooser.accept(sub));
		assertTrue(chooser.accept(folder.newFile("router.log")));
		assertTrue(chooser.accept(folder.newFile("systemstatus_copy.txt")));
		assertFalse(chooser.accept(folder.newFile("notes.txt")));

		pressL();
		assertTrue("a second L closes the browser", closes(BROWSER));
	}

	@Test
	public void lOpensTheBrowserAgainAfterAFileIsPickedByDoubleClick() throws Exception
	{
		File log = TestLogs.write(folder, "picked.log", line("101", "ERROR", "Date Closed"));
		JFileChooser chooser = openBrowser();
		// a double-click selects the file and approves it, which closes the browser
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(log);
			chooser.approveSelection();
		});
		// Approving closes the browser. The next two steps check that L still opens it and closes
		// it afterwards.
		assertTrue(closes(BROWSER));

		openBrowser();
		pressL();
		assertTrue(closes(BROWSER));
	}

	@Test
	public void pickingAFileLoadsOneColouredRowPerLineAndAppliesClosures() throws Exception
	{
		File log = TestLogs.write(folder, "sample_systemstatus.log", line("101", "ERROR", "Date Closed"),
				line("102", "WARNING", "Date Closed"), closure("101", "18/12/2024 10:30:00"));
		load(log);

		assertEquals(TITLE + ".\tCurrently viewing: sample_systemstatus.log", viewer.getTitle());
		// Three lines give two rows, because the closure line only closes row 101.
		assertEquals(2, table.getRowCount());
		// the Date Closed cells as drawn: colour and text
		assertEquals(Arrays.asList(new Color(225, 0, 0), "18/12/2024 10:30:00"), drawn(0, 1));
		// Row 102 (WARNING) is still open and is drawn blue with an empty Date Closed cell.
		assertEquals(Arrays.asList(Color.blue, ""), drawn(1, 1));
	}

	@Test
	public void aFileOfTheSizeLimitGivesAWarningAndIsNotLoaded() throws Exception
	{
		File big = folder.newFile("big_systemstatus.log");
		try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
			// The file is 16 × 1024 × 1024 = 16777216 bytes long, which the message reports as
			// 16mb against the 15mb limit.
			raf.setLength(16L * 1024 * 1024);
		}
		JFileChooser chooser = openBrowser();
		// invokeLater leaves the test thread free to find and close the warning while the
		// selection is handled.
		SwingUtilities.invokeLater(() -> chooser.setSelectedFile(big));

		JDialog warning = dialog("File size warning");
		assertTrue("the warning shows", warning != null);
		String message = String.valueOf(find(warning, JOptionPane.class).get(0).getMessage());
		assertTrue(message, message.startsWith("This log file's size is 16mb and over the limit of 15mb."));
		SwingUtilities.invokeAndWait(() -> warning.setVisible(false));
		assertEquals(TITLE, onEdt(() -> viewer.getTitle()));
		// The model's row count is checked, not the view's, so a row hidden by a filter would
		// still be counted.
		assertEquals(0, (int) onEdt(() -> table.getModel().getRowCount()));
		// The browser stays open after the warning, and L closes it.
		pressL();
		assertTrue(closes(BROWSER));
	}

	@Test
	public void severityBoxesFilterTheRows() throws Exception
	{
		load(TestLogs.write(folder, "levels.log", line("1", "ERROR", "Date Closed"), line("2", "WARNING", "Date Closed"),
				line("3", "INFO", "Date Closed"), line("4", "DEBUG", "Date Closed")));
		assertEquals(4, table.getRowCount());

		// Ticking only Error leaves row ID 1 and unticks Show all.
		SwingUtilities.invokeAndWait(() -> box("Error").doClick());
		assertEquals(1, table.getRowCount());
		assertEquals(1L, table.getValueAt(0, 2));
		assertFalse(box("Show all").isSelected());

		// Error and Debug together give rows 1 and 4, in file order.
		SwingUtilities.invokeAndWait(() -> box("Debug").doClick());
		assertEquals(2, table.getRowCount());
		assertEquals(4L, table.getValueAt(1, 2));

		// Show all brings back all four rows and unticks the severity boxes.
		SwingUtilities.invokeAndWait(() -> box("Show all").doClick());
		assertEquals(4, table.getRowCount());
		assertFalse(box("Error").isSelected());
	}

	@Test
	public void headerClickSortsAndDescriptionHoverShowsTheFullText() throws Exception
	{
		load(TestLogs.write(folder, "sort.log", line("102", "ERROR", "Date Closed"), line("101", "INFO", "Date Closed")));
		JTableHeader header = table.getTableHeader();
		// The click lands 5 px inside the header of model column 2, the ID.
		Rectangle id = header.getHeaderRect(2);
		Runnable clickId = () -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, id.x + 5, id.y + 5, 1, false, MouseEvent.BUTTON1));

		// The first click sorts ascending so 101 comes first; the second click sorts descending so
		// 102 comes first.
		SwingUtilities.invokeAndWait(clickId);
		assertEquals(101L, table.getValueAt(0, 2));
		SwingUtilities.invokeAndWait(clickId);
		assertEquals(102L, table.getValueAt(0, 2));

		// The Description column is found by name, since its view index is not fixed.
		Rectangle cell = table.getCellRect(0, table.getColumnModel().getColumnIndex("Description"), true);
		SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 0, false)));
		// After the hover, the table's tooltip holds the full description as HTML, broken once
		// with <br> between whole words and ending with a space.
		assertEquals("<html>Volume data is 90 percent full and the nightly backup <br>may fail soon </html>",
				table.getToolTipText());
	}

	@Test
	public void aSecondFileThatCannotBeReadLeavesAnEmptyTableAndThePlainTitle() throws Exception
	{
		load(TestLogs.write(folder, "first.log", line("101", "ERROR", "Date Closed"), line("102", "INFO", "Date Closed")));
		assertEquals(2, table.getRowCount());

		// The file is never created, so reading it must fail.
		File gone = new File(folder.getRoot(), "gone.log");
		JFileChooser chooser = openBrowser();
		SwingUtilities.invokeLater(() -> chooser.setSelectedFile(gone));
		JDialog error = dialog("Error");
		assertTrue("the error shows", error != null);
		SwingUtilities.invokeAndWait(() -> error.setVisible(false));

		// The rows from first.log are cleared and the title goes back to its base form.
		assertEquals(0, (int) onEdt(() -> table.getRowCount()));
		assertEquals(TITLE, onEdt(() -> viewer.getTitle()));
		pressL();
		assertTrue(closes(BROWSER));
	}

	/** Started in its own JVM by the test below: opens the viewer and picks File > Exit. */
	public static class ExitThroughTheMenu
	{
		/**
		 * SystemStatusLogViewer.main opens the window. The invokeLater that follows clicks File >
		 * Exit on the event thread, after the work main has already queued.
		 */
		public static void main(String[] args) throws Exception
		{
			SystemStatusLogViewer.main(args);
			SwingUtilities.invokeLater(() -> {
				for (Frame f : Frame.getFrames())
					if (f instanceof SystemStatusLogViewer)
						((SystemStatusLogViewer) f).getJMenuBar().getMenu(0).getItem(0).doClick();
			});
		}
	}

	@Test
	public void fileExitEndsTheProgram() throws Exception
	{
		// Starts the same java binary with this JVM's class path. inheritIO sends the child's
		// output to the test's console.
		Process program = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java", "-cp", System.getProperty("java.class.path"), ExitThroughTheMenu.class.getName())
				.inheritIO().start();
		// Waits up to 60 s and kills the child if it is still running, so that no process is left
		// behind. Exit code 0 is expected.
		boolean ended = program.waitFor(60, TimeUnit.SECONDS);
		if (!ended)
			program.destroyForcibly();
		assertTrue("the program ends", ended);
		assertEquals(0, program.exitValue());
	}
}
