/*
 * Builds a source and destination port id pair and a patch flag from one colon-separated string.
 * createPorts must run before the getters, which otherwise return null ports and false.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.comms.adv.RemotePortID;

import org.apache.log4j.Logger;

// Parses five ':' separated fields: two values for the source port,
// two values for the destination port, then a patch flag (non-zero = patch).
public class RemotePortSourceDestinationHolder
{
    private static final Logger LOGGER = Logger.getLogger(RemotePortSourceDestinationHolder.class);

    private final int SOURCE_DEST_HID_PORTID_LENGTH = 5;
        
    private RemotePortID sourcePort;
    private RemotePortID destPort;
    private boolean patch;
    
    public RemotePortSourceDestinationHolder()
    {

    }    
    
    /**
     * For example "1:2:3:4:1" gives source (1,2), destination (3,4) and patch true. Java's split
     * drops a trailing empty field, so "1:2:3:4:" has four fields and takes the error path, which
     * does not assign patch.
     */
    public void createPorts(String sourceDestHidPortIds)
    {
        String[] splitSourceDestHidPortIds = sourceDestHidPortIds.split(":");
        
        if (splitSourceDestHidPortIds.length == SOURCE_DEST_HID_PORTID_LENGTH)
        {
            // Each id is parsed as a long and cast to int, keeping the low 32 bits, so 4294967295
            // becomes -1; a non-numeric field throws NumberFormatException.
            sourcePort = new RemotePortID((int)Long.parseLong(splitSourceDestHidPortIds[0]), 
                                          (int)Long.parseLong(splitSourceDestHidPortIds[1]));

            destPort = new RemotePortID((int)Long.parseLong(splitSourceDestHidPortIds[2]), 
                                        (int)Long.parseLong(splitSourceDestHidPortIds[3]));
            
            patch = Integer.parseInt(splitSourceDestHidPortIds[4]) != 0;
        }
        else 
        {
            LOGGER.error("Failed to construct RemotePortIDs due to bad data ");
            sourcePort = new RemotePortID();
            destPort = new RemotePortID();
        }
    }

    public RemotePortID getSourcePort()
    {
        return sourcePort;
    }

    public RemotePortID getDestPort()
    {
    	return destPort;
    }    
    
    public boolean isPatch()
    {
        return patch;
    }

	@Override
	public String toString()
	{
		return "InputOutputRemotePortIDHolder [sourcePort=" + sourcePort + ", destPort=" + destPort + "]";
	}
}
