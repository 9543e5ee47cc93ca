/*
 * Promotes routers by creating the MasterRouter1 file on the primary and, when connected, the
 * secondary router, then rebooting them through PromoteDemoteBase, which handles connecting,
 * cancellation and status.
 */
package com.welvevia.customerBackup;

import java.io.IOException;

public class PromoteMode extends PromoteDemoteBase implements IBackup {

	public PromoteMode(CustomerBackupParser parser, boolean PriOnly, boolean SecOnly) {
		super(true, parser, PriOnly, SecOnly);
	}
	
	
	@Override
	public void run() {
		
		createConnections();
		
		// Stop if connecting failed or was cancelled.
		if (status_ != Status.RUNNING)
			return;
		
		// Create "MasterRouter1" on the connected routers.
		try {
			Utils.executeRemoteCommand(conn_, "touch \"/home/montana/Router/Geode/H2Router/MasterRouter1\"");
			
			if (conn2_ != null) {
				Utils.executeRemoteCommand(conn2_, "touch \"/home/montana/Router/Geode/H2Router/MasterRouter1\"");
			}
			
		} catch (IOException e) {
			// If either touch fails, the status becomes FAILED and both connections are closed, so
			// no reboot is sent.
			handleFailure("Router Promotion - Unable to create master file, aborting.  " + e.getMessage());
			return;
		}
		
		if (conn2_ != null) {
			System.out.println("Both routers promoted.");
		} else
			System.out.println("Router promoted.");
		
		rebootCards();	
	}
}
