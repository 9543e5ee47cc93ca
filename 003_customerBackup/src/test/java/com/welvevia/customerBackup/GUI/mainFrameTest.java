/*
 * Opens the customer backup window, connects it once to the rack, and then drives its own buttons
 * the way a user would. Clicks run on the Swing event thread through invokeLater. The test thread
 * polls for the window and for dialogs, and it reads private components by reflection on
 * mainFrame's field names. The connected frame is kept in a static field and shared by every test,
 * so connect must succeed before any test is meaningful.
 */
package com.welvevia.customerBackup.GUI;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.welvevia.customerBackup.CustomerBackupParser;
import com.welvevia.customerBackup.Utils;

/** The window's own jobs, Connect and Router Status, clicked as a user would against the stand-in rack. */
public class mainFrameTest {

	/**
	 * This is the same card directory that StandInRack uses; each card's files live under its own
	 * subfolder.
	 */
	private static final String RACK = "/var/lib/welvevia-rack";
	private static mainFrame frame;

	@BeforeClass
	public static void connect() throws Exception {
		// Only the password is given, so the parser starts in window mode. The rack address is
		// typed into the window's fields below.
		mainFrame.openGUI(new CustomerBackupParser(new String[] { "-p", "rack" }));
		// Polls for up to 10 s (100 × 100 ms) for a showing mainFrame, since openGUI returns
		// before the window appears.
		for (int i = 0; i < 100 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof mainFrame && f.isShowing())
					frame = (mainFrame) f;
		}
		assertNotNull("the window did not open", frame);
		EventQueue.invokeAndWait(() -> {
			component(JTextField.class, "con_ipAdd1").setText("127");
			component(JTextField.class, "con_ipAdd2").setText("0");
		});
		click("conn_connectButton");
		// Returns once the click is handled, or once a dialog it opens waits for the user.
		EventQueue.invokeAndWait(() -> {});
		// No showing dialog after the click is taken to mean that the connection succeeded without
		// an error message.
		assertNull("a dialog came up", dialog());
	}

	/**
	 * Reads a private field of the shared frame by its declared name and casts it. A renamed field
	 * turns into an AssertionError.
	 */
	private static <T extends Component> T component(Class<T> type, String name) {
		try {
			Field f = mainFrame.class.getDeclaredField(name);
			f.setAccessible(true);
			return type.cast(f.get(frame));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void click(String button) {
		// invokeLater keeps the test thread free when the click opens a modal dialog that would
		// block until it is closed.
		EventQueue.invokeLater(() -> component(AbstractButton.class, button).doClick());
	}

	private static JDialog dialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				return (JDialog) w;
		return null;
	}

	/**
	 * Depth-first search through the dialog's component tree for the first JOptionPane, whose
	 * message holds the text shown.
	 */
	private static JOptionPane optionPane(Container c) {
		for (Component child : c.getComponents()) {
			JOptionPane p = child instanceof JOptionPane ? (JOptionPane) child
					: child instanceof Container ? optionPane((Container) child) : null;
			if (p != null)
				return p;
		}
		return null;
	}

	@Test
	public void connectShowsTheActiveMcsAddressVersionAndPackType() {
		assertEquals("127.0.1.0", component(JLabel.class, "op_IP").getText());
		assertEquals("1.10.3", component(JLabel.class, "op_mcsVersion").getText());
		assertEquals("Apollo", component(JLabel.class, "op_packType").getText());
	}

	@Test
	public void routerStatusShowsWhichRouterIsMaster() throws Exception {
		// rt1 is marked as master and rt2 is left unmarked, which fixes the expected status text.
		Files.write(Paths.get(RACK, "rt1", Utils.masterRouterFile), new byte[0]);
		Files.deleteIfExists(Paths.get(RACK, "rt2", Utils.masterRouterFile));

		click("op_viewRouterButton");
		JDialog d = null;
		// The status check contacts the routers, so the dialog is awaited for up to 15 s.
		for (int i = 0; i < 150 && (d = dialog()) == null; i++)
			Thread.sleep(100);
		assertNotNull("no status dialog", d);
		String message = String.valueOf(optionPane(d).getMessage());
		// The dialog is closed on the event thread so the modal click handler can return before
		// the next test.
		EventQueue.invokeAndWait(d::dispose);

		assertEquals("Primary Router: Master\nSecondary Router: Slave", message);
	}
}
