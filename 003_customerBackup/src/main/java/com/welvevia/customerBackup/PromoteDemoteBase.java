/*
 * Holds the connect, reboot and status handling shared by router promotion and demotion. A
 * subclass's run calls createConnections, checks that status_ is still RUNNING, changes the master
 * marker file through conn_ and conn2_, then calls rebootCards. status_, percent_ and cancel_ are
 * volatile because the worker thread writes status and progress while another thread polls them
 * and sets cancel_. Progress moves through 0, 25, 50, 75 and 100, and failure or cancellation
 * resets it to 0.
 */
package com.welvevia.customerBackup;

import ch.ethz.ssh2.Connection;

import java.io.IOException;

public abstract class PromoteDemoteBase implements IBackup {

	
	public PromoteDemoteBase(boolean Promote, CustomerBackupParser parser, boolean PriOnly, boolean SecOnly) {
		promoting = Promote;
		parser_ = parser;
		priOnly = PriOnly;
		secOnly = SecOnly;
	}

	
	@Override
	public Status getStatus() { return status_; }

	@Override
	public int getProgress() { return percent_; }

	@Override
	public void cancel() {
		cancel_ = true;
	}

	
	/**
	 * Resets cancel_, progress and status so that a reused instance starts again from RUNNING at
	 * 0, then connects to the primary unless secOnly is set and to the secondary unless priOnly is
	 * set. On return, status_ is RUNNING only when conn_ is non-null; otherwise it is FAILED or
	 * CANCELLED.
	 */
	protected void createConnections() {
		
		cancel_ = false;
		percent_ = 0;
		status_ = Status.RUNNING;
		
		if (!parser_.isGUIMode()) {
			
			if (promoting) {
				System.out.println("*NOTE* There must be no other master routers on the network,\n" +
						"and this operation will reboot the router.\n" +
						"Beginning router promotion...\n" +
						"\tPress C to cancel: ");
			} else {
				System.out.println("*NOTE* One of the slave routers must be promoted manually after this operation,\n" +
						" and this will reboot the router.\n" +
						"Beginning router demotion...\n" +
						"\tPress C to cancel: ");
			}
		}
		
		if (!secOnly) {
			// Create a connection to the primary router.
			try {
	
				System.out.print("Connecting to primary...");
				Utils.addCardARPtoLocalMachine(parser_.getPrimaryRouterAddress());
				Utils.sendSetARPMessage(parser_.getPrimaryRouterAddress());
				
				conn_ = Utils.connectToRouter(parser_);
				
				System.out.println("\rConnected to " + parser_.getPrimaryRouterAddress());
				
			} catch (IOException e) {
				System.out.println("Failed to connect to primary: " + e.getMessage());
				conn_ = null;
			}
		}
		
		// Cancellation is checked only here, between the primary and the secondary connection
		// attempts.
		if (checkCancel())
			return;

		String Prefix;
		percent_ = 25;

		Prefix = promoting ? "Router Promotion -" : "Router Demotion -";

		if (!priOnly) {

			try {
				System.out.print("Connecting to secondary...");
				Utils.addCardARPtoLocalMachine(parser_.getSecondaryRouterAddress());
				Utils.sendSetARPMessage(parser_.getSecondaryRouterAddress());
				
				if (Utils.isSecondaryRouterPresent(parser_)) {
					
					conn2_ = Utils.connectToSecondaryRouter(parser_);
					System.out.println("\rConnected to " + parser_.getSecondaryRouterAddress());

					// If the primary failed, the secondary stands in as conn_, so subclasses and
					// rebootCards can rely on conn_.
					if (conn_ == null && conn2_ != null)
						conn_ = conn2_;
				}
				else if (conn_ != null) {
					System.out.println("Secondary router not found.");
				}
				else {
					
					System.out.println("Secondary router not found.");
					handleFailure(Prefix + " Unable to connect to any router, aborting");
					return;
				}
				
			} catch (IOException e) {
				handleFailure(Prefix + " Unable to check if a secondary "  +
						"router is connected, aborting.  " + e.getMessage());
				return;
			}
		}
		
		if (conn_ == null) {
			handleFailure(Prefix + " Unable to connect to any router, aborting");
			return;
		}
		
		percent_ = 50;
	}
	
	
	protected void rebootCards() {
		
		// Restart the router.
		percent_ = 75;
		
		System.out.print("Sending router reset request...");
		// The secondary is told to sleep 5 seconds before rebooting, while the primary reboots at
		// once.
		if (conn2_ != null)
			Utils.executeRemoteCommandNoWait(conn2_, "sleep 5; reboot");
		
		Utils.executeRemoteCommandNoWait(conn_,  "reboot");
		System.out.println("Sent");
		
		String Action = promoting ? "Router Promotion" : "Router Demotion";
		System.out.println(Action + " completed successfully.");
		
		percent_ = 100;
		
		conn_.close();
		if (conn2_ != null) conn2_.close();
		
		// FINISHED is set last, after both connections close, so a poller that stops on FINISHED
		// never sees it while the connections are still open.
		status_ = Status.FINISHED;
	}

	
	protected boolean checkCancel() {
		if (cancel_) {
			System.out.println(promoting ? "Router Promotion cancelled." : "Router Demotion cancelled.");
			
			status_ = Status.CANCELLED;
			percent_ = 0;
			if (conn_ != null) conn_.close();
			if (conn2_ != null) conn2_.close();
			
			return true;
		}
		return false;
	}
	
	protected void handleFailure(String message) {
		System.out.println(message);
		
		status_ = Status.FAILED;
		percent_ = 0;
		if (conn_ != null) conn_.close();
		if (conn2_ != null) conn2_.close();
	}

	
	// Member variables.
	protected CustomerBackupParser parser_ = null;
	protected Connection conn_ = null;
	protected Connection conn2_ = null;
	protected volatile boolean cancel_ = false;
	protected volatile Status status_ = Status.NOT_STARTED;
	protected volatile int percent_ = 0;
	protected boolean promoting;
	protected boolean priOnly = false;
	protected boolean secOnly = false;
	
	
}
