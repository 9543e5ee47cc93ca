/*
 * Blocking behaviour for an access list load or unload. It creates a KLV_LOAD_UNLOAD_ACCESS_LIST
 * command with no fields set and names KlvSetAccessRightsReply as the reply class to wait for.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvSetAccessRightsCmd;
import com.welvevia.hydramanager.comms.klv.KlvSetAccessRightsReply;

public class NotifyAccessListChangeCmdBehaviour extends DefaultBlockingCmdBehaviour
{

    /** {@inheritDoc} */
    @Override
    public <T extends KlvCommand> T createSendCommand(final KlvCommandFactory klvCommandFactory)
    {
        final KlvSetAccessRightsCmd cmdSend = (KlvSetAccessRightsCmd) klvCommandFactory.createCommand(KlvKey.KLV_LOAD_UNLOAD_ACCESS_LIST);

        return (T) cmdSend;
    }


    /** {@inheritDoc} */
    @Override
    public Class getExpected()
    {
        return KlvSetAccessRightsReply.class;
    }
}
