/*
 * Decodes the input controls of one remote port: a RemotePortID, then the sample-rate-converter
 * and phantom-power flags as ADVBoolean, then an INT32 gain, exposed only through getters. It
 * inherits the base write with zero length, so sending one emits only the header.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.INT32;
import com.welvevia.hydramanager.comms.adv.RemotePortID;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class KlvInputControlsCmd extends KlvCommand
{
    private static final Logger LOGGER = Logger.getLogger(KlvInputControlsCmd.class);

    private RemotePortID port;
    private boolean sampleRateConverter;
    private boolean phantomPower;
    private int gain;

    @Override
    public int getLength()
    {
        return 0;
    }

    @Override
    public void read(InputStream is) throws IOException
    {
        super.read(is);
        // The order must match the sender's layout; each value consumes its own bytes from the
        // shared stream.
        port = new RemotePortID(is);
        sampleRateConverter = new ADVBoolean(is).getValue();
        phantomPower = new ADVBoolean(is).getValue();
        gain = new INT32(is).getValue();

        // Logs the decoded values at debug level once all four fields are set.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(toString());
        }
    }

    public RemotePortID getPort()
    {
        return port;
    }

    public boolean isSampleRateConverter()
    {
        return sampleRateConverter;
    }

    public boolean isPhantomPower()
    {
        return phantomPower;
    }

    public int getGain()
    {
        return gain;
    }

    @Override
    public String toString()
    {
        return "KlvInputControlsCmd{" +
                "port=" + port +
                ", sampleRateConverter=" + sampleRateConverter +
                ", phantomPower=" + phantomPower +
                ", gain=" + gain +
                '}';
    }
}
