/*
 * Replaces the JVM's standard output and error with PrintStreams that send print(String) text to
 * one shared log4j logger, at debug level for output and at error level for errors.
 */
package com.welvevia.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;

public class ConfigLogger {
    static Logger appLogger = Logger.getLogger("ConfigLogger");

    /**
     * Redirects standard output and error to the logger, discarding the raw streams.
     */
    public void init() {
        try {
            // If opening the file fails here, neither stream is replaced; if it fails on the next
            // line, only standard output has been replaced.
            System.setOut(createStdOutLoggingProxy(new FileOutputStream("NUL:")));
            System.setErr(createStdErrLoggingProxy(new FileOutputStream("NUL:")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static PrintStream createStdOutLoggingProxy(final OutputStream realPrintStream) {
        return new PrintStream(realPrintStream) {
            // Only this overload goes to the logger; other print and write calls still reach the
            // wrapped stream.
            @Override
            public void print(final String string) {
                appLogger.debug(string);
            }
        };
    }

    public static PrintStream createStdErrLoggingProxy(final OutputStream realPrintStream) {
        return new PrintStream(realPrintStream) {
            @Override
            public void print(final String string) {
                appLogger.error(string);
            }
        };
    }
}
