/*
 * Listens for console messages. Whenever a router status command arrives, it copies the console
 * message service's current enabled flag into the VPB tree-table entry manager. init turns
 * listening on and registers this object, which is how commandReceived starts being called. Both
 * collaborators must be injected through the setters before init runs.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.RouterStatusCommand;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.RouterClientmaskToVpbUpdater;
import com.welvevia.hydramanager.service.RouterVPBTreeTableEntryManager;

import org.apache.log4j.Logger;

public class RouterClientmaskToVpbUpdaterImpl implements RouterClientmaskToVpbUpdater {
    private static final Logger LOGGER = Logger.getLogger(RouterClientmaskToVpbUpdaterImpl.class);

    private ConsoleMsgService consoleMsgService;

    private RouterVPBTreeTableEntryManager routerVPBTreeTableEntryManager;


    @Override
    public void commandReceived(KlvCommand cmd) {

        // Only RouterStatusCommand triggers an update; every other command type is ignored.
        if (cmd instanceof RouterStatusCommand) {

            RouterStatusCommand routerStatus = (RouterStatusCommand) cmd;

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("RouterClientmaskToVpbUpdaterImpl RouterStatusCommand recieved -->" + routerStatus);
            }

            if (routerStatus != null) {
                // The command's contents are only logged. The value passed on is
                // consoleMsgService.isEnabled() at the moment the command arrives.
                routerVPBTreeTableEntryManager.setRouterEnabled(consoleMsgService.isEnabled());
            }
        }
    }


    @Override
    public void init() {
        consoleMsgService.setListening(true);
        consoleMsgService.addMsgListener(this);

    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }


    public void setRouterVPBTreeTableEntryManager(RouterVPBTreeTableEntryManager routerVPBTreeTableEntryManager) {
        this.routerVPBTreeTableEntryManager = routerVPBTreeTableEntryManager;
    }
}
