/*
 * Prints the file's toString text to the stream with one println.
 */
package com.welvevia.hydramanager.app.swp08;

import java.io.PrintStream;

public class CsvExporter
{
    public void write(Swp08File f, PrintStream w)
    {
       w.println(f);
    }
}
