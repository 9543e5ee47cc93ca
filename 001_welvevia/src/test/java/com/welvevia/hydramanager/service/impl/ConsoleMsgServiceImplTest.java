/*
 * Sends a DESK_CONFIG_UPDATE notice through the consoleMsgService that WebAppTestBase provides,
 * and checks that the blocking call returns a successful KlvDataSourceUpdateReply.
 */
package com.welvevia.hydramanager.service.impl;

import static org.junit.Assert.assertTrue;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateReply;

import org.junit.Test;

public class ConsoleMsgServiceImplTest extends WebAppTestBase {

    /** The data-source-changed notice (690) waits for the console's 681: the console stand-in sends it. */
    @Test
    public void dataSourceChangedNoticeIsAnsweredByTheConsole() {
        // Blocks until the console's reply arrives and returns that reply.
        KlvDataSourceUpdateReply reply =
            consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.DESK_CONFIG_UPDATE));
        assertTrue(reply.isSuccess());
    }
}
