package com.welvevia.hydramanager.app.swp08;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welvevia.hydramanager.domain.LineException;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CsvImporterTest
{
    /**
     * A value check that fails inside an entry reports the line it was read from.
     */
    @Test
    public void rangeErrorCarriesItsLineNumber() throws Exception
    {
        // The two entries differ only in port details and in column index 10, where 17 replaces 1;
        // the trailing -1 is the checksum value that skips the read-only check, so only the range
        // check can fail.
        String csv = CsvHeader.PHYSICAL_HEADER + "\n"
                + "1,Mic/Line,Box,,Mic,In,1,01-01,Mic 1,Lead vocal,1,1,10,-1\n"
                + "1,Mic/Line,Box,,Mic,In,2,01-02,Mic 2,Guitar,17,1,11,-1\n";
        try
        {
            new CsvImporter().read(new ByteArrayInputStream(csv.getBytes("UTF-8")));
            fail("matrix 17 accepted");
        }
        catch (LineException e)
        {
            assertEquals(2, e.getLine());
            assertEquals("Matrix > 16", e.getMessage());
        }
    }
}
