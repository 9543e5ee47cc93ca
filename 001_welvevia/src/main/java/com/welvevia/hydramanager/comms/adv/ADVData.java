package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The interface that should be implemented by all data associated with the ADV protocol.
 */
public interface ADVData {
    // Exception text
    public static final String EXCEPTION_TEXT_DATA_IS_NULL = "Data is NULL";
    public static final String EXCEPTION_TEXT_DATA_LENGTH = "Invalid Data Length";
    public static final String EXCEPTION_TEXT_DATA_RANGE = "Invalid Data Range";

    // Write the Data to the output stream in ADV friendly form
    public void write(OutputStream outputStream) throws IOException;
}
