package com.welvevia.hydramanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * What the console stand-in (stubs/console, started by stubs/start.sh) received, read from its messages file, and
 * messages it is told to send through its control port (127.0.0.1:49170).
 */
public final class ConsoleLog {

    private static final File MESSAGES = new File("../stubs/logs/console-messages.log");

    private ConsoleLog() {
    }

    /** The end of the messages file now: pass it to {@link #await} to look only at what comes after. */
    public static long mark() {
        return MESSAGES.length();
    }

    /** Waits up to 5 s for a line after mark that contains text, and returns what was written after mark. */
    public static String await(long mark, String text) throws IOException, InterruptedException {
        String since = "";
        for (int i = 0; i < 50 && !since.contains(text); i++) {
            Thread.sleep(100);
            since = since(mark);
        }
        if (!since.contains(text)) {
            fail("the console stand-in did not log '" + text + "', only:\n" + since);
        }
        return since;
    }

    public static String since(long mark) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(MESSAGES, "r")) {
            byte[] b = new byte[(int) Math.max(0, f.length() - mark)];
            f.seek(mark);
            f.readFully(b);
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    /** Makes the console stand-in send a message, e.g. "send 686 5". */
    public static void send(String line) throws IOException {
        try (Socket s = new Socket("127.0.0.1", 49170)) {
            new PrintWriter(s.getOutputStream(), true).println(line);
            assertEquals("OK", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
        }
    }
}
