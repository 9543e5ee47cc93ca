/*
 * Runs the customer backup command line end to end against the rack and checks the results in each
 * card's file tree on disk. Each test passes arguments and typed input through StandInRack.runCli,
 * which swaps System.in and System.out around CustomerBackup.main and returns the printed text.
 * The tests then read the files, the master-router markers and the reboot logs that StandInRack
 * reads from its card directories. The rack is shared and changed in place, so some tests first
 * set the marker and file state they depend on.
 */
package com.welvevia.customerBackup;

import static com.welvevia.customerBackup.StandInRack.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command line jobs, run as a user would against the stand-in rack. */
public class CommandLineJobsTest {

	/**
	 * Each test gets a fresh folder for backup zips and trunk files, and the folder is deleted
	 * after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void rack() {
		// A socket connect to the first MCS on port 22, with a 2 s timeout, fails the whole class
		// when the rack is unreachable. This happens before any test runs.
		requireUp();
	}

	/**
	 * Makes a backup into an empty folder and returns the zip. The run must report success and
	 * leave exactly one file in that folder, so later asserts know which zip to open.
	 */
	private File backup() throws Exception {
		File dir = tmp.newFolder();
		String out = runCli("", "-c", "-ip", ID, "-p", PASSWORD, "-b", dir.getPath());
		assertTrue(out, out.contains("Customer backup completed successfully."));
		File[] zips = dir.listFiles();
		assertEquals(1, zips.length);
		return zips[0];
	}

	@Test
	public void backupFetchesTheListedFilesAndTheRoutersTrunkList() throws Exception {
		File zip = backup();
		// The name carries the active MCS address, rack ID plus ".1.0", followed by a
		// digits-and-dashes stamp.
		assertTrue(zip.getName(), zip.getName().matches("Backup_127\\.0\\.1\\.0_[-0-9_]+\\.zip"));
		try (ZipFile z = new ZipFile(zip)) {
			List<String> names = new ArrayList<String>();
			for (java.util.zip.ZipEntry e : Collections.list(z.entries()))
				names.add(e.getName());
			assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList(
					"home/MasterControl/Options/Show Settings.xml", "home/MasterControl/Options/Snapshots/Snapshot1.hdm",
					"opt/firebird/Hydra2DB.nbk", "BackupData.txt", "home/montana/trunk.xml")));
			// Only the first line of BackupData.txt is checked, and it must hold the version that
			// was read from the MCS.
			String data = new BufferedReader(new InputStreamReader(z.getInputStream(z.getEntry("BackupData.txt")))).readLine();
			assertEquals("mcs_version=1.10.3", data);
		}
	}

	@Test
	public void restorePutsTheBackupBackSwapsTheDatabaseAndReboots() throws Exception {
		File zip = backup();
		// Takes the expected contents before the restore changes them. Then one Options file is
		// deleted, one is added, and the database and router trunk list are overwritten, so each
		// kind of restore step has something to undo.
		File settings = file("mcs1", "/home/MasterControl/Options/Show Settings.xml");
		String settingsText = read(settings);
		String db = read(file("mcs1", "/opt/firebird/Hydra2DB.nbk"));
		String trunk = read(file("rt1", "/home/montana/trunk.xml"));
		assertTrue(settings.delete());
		File added = file("mcs1", "/home/MasterControl/Options/added since.txt");
		Files.write(added.toPath(), "x".getBytes());
		Files.write(file("mcs1", "/opt/firebird/Hydra2DB.nbk").toPath(), "changed".getBytes());
		Files.write(file("rt1", "/home/montana/trunk.xml").toPath(), "<Trunks/>".getBytes());
		// Reboot counts are taken just before the run because rebootedSince compares against them.
		// The check is made on the second router, rt2.
		int mcsReboots = reboots("mcs1"), routerReboots = reboots("rt2");

		String out = runCli("", "-c", "-ip", ID, "-p", PASSWORD, "-r", zip.getPath());

		assertTrue(out, out.contains("Restoration completed successfully."));
		assertEquals(settingsText, read(settings));
		// A file added after the backup is gone afterwards, so the restore replaces the Options
		// directory rather than merging into it.
		assertFalse(added.exists());
		assertEquals(db, read(file("mcs1", "/opt/firebird/Hydra2DB.nbk")));
		// The database is not copied straight back: the MCS log must show the staged copy in
		// bkup_tmp being swapped in.
		assertTrue(read(file("mcs1", "/var/log/datamanagerd.log")).contains(
				"replace /opt/firebird/Hydra2DB.nbk /opt/firebird/bkup_tmp/Hydra2DB.nbk"));
		assertFalse(file("mcs1", "/BackupData.txt").exists());
		assertEquals(trunk, read(file("rt1", "/home/montana/trunk.xml")));
		assertTrue(rebootedSince("mcs1", mcsReboots));
		assertTrue(rebootedSince("rt2", routerReboots));
	}

	@Test
	public void promoteMarksBothRoutersMasterAndDemoteUnmarksThemEachRebooting() throws Exception {
		// Both markers are cleared first so promotion starts from slaves on both routers. The loop
		// then runs -pr before -de, so demotion finds the markers set.
		masterMarker("rt1").delete();
		masterMarker("rt2").delete();
		for (String op : new String[] { "-pr", "-de" }) {
			int r1 = reboots("rt1"), r2 = reboots("rt2");

			String out = runCli("", "-c", "-ip", ID, "-p", PASSWORD, op);

			boolean promote = op.equals("-pr");
			assertTrue(out, out.contains(promote ? "Router Promotion completed successfully." : "Router Demotion completed successfully."));
			assertEquals(promote, masterMarker("rt1").exists());
			assertEquals(promote, masterMarker("rt2").exists());
			assertTrue(rebootedSince("rt1", r1));
			assertTrue(rebootedSince("rt2", r2));
		}
	}

	@Test
	public void trunkUpdateSendsTheFileToBothRoutersAndDemotesNothing() throws Exception {
		File trunk = new File(tmp.newFolder(), "trunk.xml");
		// nanoTime makes the content unique, so a trunk.xml left from an earlier run cannot pass
		// the check.
		String text = "<Trunks><Trunk id=\"" + System.nanoTime() + "\"/></Trunks>\n";
		Files.write(trunk.toPath(), text.getBytes());
		// rt1 is marked master before the update so the final assert can show that the update
		// leaves the marker alone.
		Files.write(masterMarker("rt1").toPath(), new byte[0]);

		String out = runCli("", "-c", "-ip", ID, "-p", PASSWORD, "-tu", trunk.getPath());

		assertTrue(out, out.contains("Trunk list update completed successfully."));
		assertEquals(text, read(file("rt1", "/home/montana/trunk.xml")));
		assertEquals(text, read(file("rt2", "/home/montana/trunk.xml")));
		assertTrue(masterMarker("rt1").exists());
	}

	@Test
	public void typingCCancelsARunningBackup() throws Exception {
		File dir = tmp.newFolder();

		// The "C" line is fed to standard input while the backup runs and must stop it.
		String out = runCli("C\n", "-c", "-ip", ID, "-p", PASSWORD, "-b", dir.getPath());

		assertTrue(out, out.contains("Customer backup cancelled."));
		assertEquals(0, dir.listFiles().length);
		// Neither the local folder nor the MCS's /home may keep a partial Backup_ file after the
		// cancel.
		assertEquals(0, file("mcs1", "/home").list((d, n) -> n.startsWith("Backup_")).length);
	}

	@Test
	public void helpPrintsTheUsageAndExits() throws Exception {
		// The tool runs in a child JVM with this test's classpath and stderr merged into stdout,
		// so its exit code can be read from waitFor.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CustomerBackup.class.getName(), "-help")
				.redirectErrorStream(true).start();
		String out = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
				.reduce("", (a, b) -> a + b + "\n");
		assertEquals(0, p.waitFor());
		assertTrue(out, out.startsWith("Customer Data Backup/Restore Utility"));
		assertTrue(out, out.contains("-tu [text] Updates the trunk list on the routers."));
	}

	@Test
	public void aWrongPasswordIsReported() throws Exception {
		String out = runCli("", "-c", "-ip", ID, "-p", "wrong", "-pr");

		assertTrue(out, out.contains("Authentication failed."));
	}

	@Test
	public void aMistakeGivesItsMessage() throws Exception {
		// The parser's messages reach stdout with the "Error - " prefix and one newline, and
		// nothing else is printed.
		assertEquals("Error - Target IP address must not be \"localhost\".\n",
				runCli("", "-c", "-ip", "localhost", "-p", PASSWORD, "-pr"));
		assertEquals("Error - Target IP address not in the form [0-255].[0-255]\n",
				runCli("", "-c", "-ip", "127.0.1", "-p", PASSWORD, "-pr"));
	}
}
