/*
 * Forwards owner-name lookups and description changes to an injected owner-ids manager. After a
 * description change it also sends a blocking desk-configuration update command through the
 * injected console message service. Both collaborators arrive through setters and must be set
 * before either method runs, or the call throws a NullPointerException.
 */
package com.welvevia.hydramanager.app.ownerids;

import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.OwnerIdsManager;
import com.welvevia.hydramanager.service.impl.NotifyUpdateCmdBehaviour;

public class OwnerIdsDelegate {

    private OwnerIdsManager ownerIdsManager;
    private ConsoleMsgService consoleMsgService;

    public String getOwnerName(int ownerId) {
        return ownerIdsManager.getOwnerName(ownerId);
    }

    public void setDescription(String description) {
        // The manager is updated first, so if it throws, no update command is sent.
        ownerIdsManager.setDescription(description);
        // notify clients that the desk configuration changed
        consoleMsgService.sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.DESK_CONFIG_UPDATE));
    }

//////////////////////////////////////////////////////////
// Setters
//////////////////////////////////////////////////////////

    public void setOwnerIdsManager(OwnerIdsManager ownerIdsManager) {
        this.ownerIdsManager = ownerIdsManager;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }
}
