/*
 * Decodes a table-update notice made of two UINT8 values, a data source id and an operation type,
 * exposed through getters. Its write is empty, so it sends no bytes, not even the header.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT8;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class KlvHydraTableUpdate extends KlvCommand
{
    private static final Logger LOGGER = Logger.getLogger(KlvHydraTableUpdate.class);

    private UINT8 dataSrcID;
    private UINT8 opType;

    @Override
    public String toString()
    {
        return "KlvHydraTableUpdate [dataSrcID=" + dataSrcID + ", opType=" + opType + "]";
    }

    
    public UINT8 getDataSrcID()
    {
        return dataSrcID;
    }

    public UINT8 getOpType()
    {
        return opType;
    }


    @Override
	public int getLength()
	{
		return 0 ;
	}

	@Override
	public void read(InputStream is)
	throws IOException
	{
		// The data source id comes first, then the operation type.
		dataSrcID = new UINT8(is);
		opType = new UINT8(is);
	}

	@Override
	public void write(OutputStream os)
	throws IOException
	{
	}
}
