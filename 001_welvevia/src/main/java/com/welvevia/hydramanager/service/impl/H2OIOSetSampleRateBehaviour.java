/*
 * Builds the command that sets one unit's sample rate. The factory creates a
 * KLV_H2O_IO_SET_SAMPLE_RATE command, which is then filled with the hid and rate given at
 * construction.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOSetSampleRate;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.domain.SystemSampleRate;

public class H2OIOSetSampleRateBehaviour extends DefaultNonBlockingCmdBehaviour
{
    private int hid;
    private SystemSampleRate sampleRate;
    public H2OIOSetSampleRateBehaviour(int hid, SystemSampleRate sampleRate)
    {
        this.hid = hid;
        this.sampleRate = sampleRate;
    }
    @Override
    public <T extends KlvCommand> T createSendCommand(final KlvCommandFactory klvCommandFactory)
    {
        KlvH2OIOSetSampleRate cmd = (KlvH2OIOSetSampleRate) klvCommandFactory.createCommand(KlvKey.KLV_H2O_IO_SET_SAMPLE_RATE);

        cmd.setHid(hid);
        // The rate is sent as its enum position, so reordering the SystemSampleRate constants
        // changes the value sent.
        cmd.setSampleRate(sampleRate.ordinal());

        return (T) cmd;
	}
}
