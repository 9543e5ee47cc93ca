/*
 * Demotes routers by deleting the MasterRouter1 file on each connected router, then rebooting them
 * through the shared PromoteDemoteBase sequence; run executes on the worker thread that
 * CustomerBackup starts and polls through getStatus.
 */
package com.welvevia.customerBackup;

public class DemoteMode extends PromoteDemoteBase {
	
	public DemoteMode(CustomerBackupParser parser, boolean PriOnly, boolean SecOnly) {
		super(false, parser, PriOnly, SecOnly);
	}
	
	
	@Override
	public void run() {
		
		createConnections();
		
		// Stop if connecting failed or was cancelled.
		if (status_ != Status.RUNNING)
			return;
		
		// Delete master1.
		Utils.deleteRemoteFile(conn_, "/home/montana/Router/Geode/H2Router/MasterRouter1");
		
		if (conn2_ != null) {
			Utils.deleteRemoteFile(conn2_, "/home/montana/Router/Geode/H2Router/MasterRouter1");
		}
				
		if (conn2_ != null) {
			System.out.println("Both routers demoted.");
		} else
			System.out.println("Router demoted.");
		
		rebootCards();
	}
}
