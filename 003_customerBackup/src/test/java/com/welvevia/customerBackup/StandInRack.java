package com.welvevia.customerBackup;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stand-in rack of stubs/rack (rack ID 127.0, password "rack") that the tests run the jobs
 * against, and what the tests need of it: its card trees, and the command line run as a user would.
 */
final class StandInRack {

	static final String ID = "127.0";
	static final String PASSWORD = "rack";
	static final File DIR = new File("/var/lib/welvevia-rack");

	private StandInRack() {}

	static void requireUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(ID + ".1.0", 22), 2000);
		} catch (IOException e) {
			fail("The stand-in rack is not up; start it with stubs/rack/setup.sh (" + e.getMessage() + ")");
		}
	}

	/** A file in a card's tree, card being mcs1, mcs2, rt1 or rt2. */
	static File file(String card, String path) {
		return new File(new File(DIR, card), path);
	}

	static File masterMarker(String router) {
		return file(router, Utils.masterRouterFile);
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static int reboots(String card) throws IOException {
		File log = file(card, "/var/log/reboot.log");
		return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
	}

	/** Waits up to 15 s for the card to log more reboots than it had. */
	static boolean rebootedSince(String card, int before) throws Exception {
		for (int i = 0; i < 150; i++) {
			if (reboots(card) > before)
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** Runs the command line tool with the given arguments and input, and returns what it printed. */
	static String runCli(String input, String... args) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(buf, true));
		try {
			CustomerBackup.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String printed = buf.toString();
		out.print(printed);
		return printed;
	}
}
