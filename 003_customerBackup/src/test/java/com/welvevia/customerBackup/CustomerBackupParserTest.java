/*
 * Builds CustomerBackupParser from argument arrays and checks what it rejects, with which message,
 * and what it reports once it is accepted. Accepted command-line runs also read the rack: the
 * parser's MCS and router addresses follow the rack ID and the first MCS's RootStatus file. One
 * test rewrites that file and puts the old text back in a finally block, so the shared rack is
 * left as it was found. The last test checks Utils.getFileListPaths, which chooses lists by a flag
 * and a pack type number.
 */
package com.welvevia.customerBackup;

import static com.welvevia.customerBackup.StandInRack.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command line's rules and error paths, and the file lists the backup and restore read. */
public class CustomerBackupParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void rack() {
		requireUp();
	}

	/**
	 * Returns the InvalidArgumentException message for args that must be rejected, and fails the
	 * test if the constructor accepts them. An IOException is not caught, so file-check failures
	 * surface as errors. The null return is never reached, because fail throws.
	 */
	private static String error(String... args) throws IOException {
		try {
			new CustomerBackupParser(args);
		} catch (InvalidArgumentException e) {
			return e.getMessage();
		}
		fail("accepted " + Arrays.toString(args));
		return null;
	}

	@Test
	public void rackIdMustBeTwoNumbersUpTo255AndNotLocalhost() throws IOException {
		assertEquals("Error - Target IP address must be set.", error("-c", "-pr"));
		assertEquals("Error - Target IP address must not be \"localhost\".", error("-c", "-ip", "localhost", "-pr"));
		// A single number is rejected just like an out-of-range part such as 256.
		assertEquals("Error - Target IP address not in the form [0-255].[0-255]", error("-c", "-ip", "127", "-pr"));
		assertEquals("Error - Target IP address not in the form [0-255].[0-255]", error("-c", "-ip", "256.0", "-pr"));
	}

	@Test
	public void exactlyOneOperationMustBeGiven() throws IOException {
		// The same message covers no operation at all, two operations, and -tu or -b without their
		// argument. A bare flag does not count as an operation.
		assertEquals("Error - Only one operation can be specified.", error("-c", "-ip", ID, "-p", PASSWORD));
		assertEquals("Error - Only one operation can be specified.", error("-c", "-ip", ID, "-p", PASSWORD, "-pr", "-de"));
		assertEquals("Error - Only one operation can be specified.", error("-c", "-ip", ID, "-p", PASSWORD, "-tu"));
		assertEquals("Error - Only one operation can be specified.", error("-c", "-ip", ID, "-p", PASSWORD, "-b"));
	}

	@Test
	public void backupDirectoryAndRestoreFileMustExist() throws Exception {
		// A missing backup folder or restore zip is reported as an IOException, not an
		// InvalidArgumentException, so this case cannot use error().
		for (String[] args : new String[][] { { "-b", "/no/such/dir" }, { "-r", "/no/such.zip" } }) {
			try {
				new CustomerBackupParser(new String[] { "-c", "-ip", ID, "-p", PASSWORD, args[0], args[1] });
				fail("accepted " + args[1]);
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Error - The given"));
			}
		}
	}

	@Test
	public void backupTakesTheActiveMcsAndRestoreTheInactiveOnlyWhenAsked() throws Exception {
		String dir = tmp.getRoot().getPath();
		// -b only needs an existing folder. The temporary root is used because it is created
		// before each test.
		CustomerBackupParser backup = new CustomerBackupParser(new String[] { "-c", "-ip", ID, "-p", PASSWORD, "-b", dir });
		assertEquals(CustomerBackupParser.Operation.BACKUP, backup.getOperation());
		assertTrue(backup.willActiveBeBackedUp());
		assertFalse(backup.willInactiveBeBackedUp());

		// The restore zip only has to exist. Its contents are not read here.
		String zip = tmp.newFile("b.zip").getPath();
		CustomerBackupParser restore = new CustomerBackupParser(new String[] { "-c", "-ip", ID, "-p", PASSWORD, "-r", zip });
		assertTrue(restore.willActiveBeRestored());
		assertFalse(restore.willInactiveBeRestored());
		// -active off and -inactive on reverse the defaults, and -d limits the restore to the
		// database.
		restore = new CustomerBackupParser(new String[] { "-c", "-ip", ID, "-p", PASSWORD, "-r", zip,
				"-active", "off", "-inactive", "on", "-d" });
		assertFalse(restore.willActiveBeRestored());
		assertTrue(restore.willInactiveBeRestored());
		assertTrue(restore.onlyRestoreDB());
	}

	@Test
	public void theActiveMcsIsTheOneWhoseRootStatusSaysSo() throws Exception {
		File status = file("mcs1", "/root/RootStatus");
		String text = read(status);
		// Addresses are the rack ID plus a fixed suffix per card: .1.0 and .2.0 for the MCSs, .5.0
		// and .6.0 for the primary and secondary routers.
		CustomerBackupParser p = new CustomerBackupParser(new String[] { "-c", "-ip", ID, "-p", PASSWORD, "-pr" });
		assertEquals(ID + ".1.0", p.getActiveMCSIPAddress());
		assertEquals(ID + ".2.0", p.getInActiveMCSIPAddress());
		assertEquals(ID + ".5.0", p.getPrimaryRouterAddress());
		assertEquals(ID + ".6.0", p.getSecondaryRouterAddress());
		try {
			// Writing "active=no" to the first MCS's RootStatus swaps the two MCS addresses. The
			// original text is restored in the finally block because the other tests expect mcs1
			// to be active.
			Files.write(status.toPath(), "active=no\n".getBytes());
			p = new CustomerBackupParser(new String[] { "-c", "-ip", ID, "-p", PASSWORD, "-pr" });
			assertEquals(ID + ".2.0", p.getActiveMCSIPAddress());
			assertEquals(ID + ".1.0", p.getInActiveMCSIPAddress());
		} finally {
			Files.write(status.toPath(), text.getBytes());
		}
	}

	@Test
	public void theWindowReadsOnlyConnectionSettingsAndPicksOneMcsWhenAsked() throws Exception {
		// These arguments put the parser in window mode with verbose on. The -b path is neither
		// checked nor kept, so no IOException is thrown and the destination is null.
		CustomerBackupParser p = new CustomerBackupParser(new String[] { "-v", "-p", PASSWORD, "-to", "3000", "-b", "/no/such/dir" });
		assertTrue(p.isGUIMode());
		assertTrue(p.isVerbose());
		assertEquals(3000, p.getConnectionTimeOut());
		assertNull(p.getBackupDestination());
		// With these flags only the second MCS is chosen, and the inactive address is left as an
		// empty string.
		p.setIPAddress(ID, false, true);
		assertEquals(ID + ".2.0", p.getActiveMCSIPAddress());
		assertEquals("", p.getInActiveMCSIPAddress());
	}

	@Test
	public void fileListsFollowThePackType() throws IOException {
		// For pack type 0 the true list is exactly these two paths. Pack type 2 adds the Sentinel
		// config, and the false list also holds BackupData.txt and the router trunk list.
		assertEquals(Arrays.asList("/home/MasterControl/Options/", "/opt/firebird/Hydra2DB.nbk"),
				Utils.getFileListPaths(true, 0));
		assertTrue(Utils.getFileListPaths(true, 2).contains("/home/MasterControl/Sentinel/SentinelConfig.xml"));
		assertTrue(Utils.getFileListPaths(false, 0).containsAll(Arrays.asList(
				"/BackupData.txt", "/home/montana/trunk.xml", "/home/MasterControl/Options/")));
	}
}
