/*
 * Parses the command line into a CustomerBackupParser, then either opens the GUI with it or builds
 * the matching IBackup mode and runs it on a worker thread. The main thread then polls the mode's
 * status every 200 ms until it leaves NOT_STARTED and RUNNING, and cancels the mode if the user
 * enters C.
 */
package com.welvevia.customerBackup;

import com.welvevia.customerBackup.GUI.mainFrame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CustomerBackup {

	// Main entry method.
	public static void main(String[] args) {
		
		try {
			// Processor for command line commands.
			CustomerBackup bkup = new CustomerBackup(new CustomerBackupParser(args));
			bkup.begin();
			
		} catch (InvalidArgumentException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}
	
	
	public CustomerBackup(CustomerBackupParser parser) {
		parser_ = parser;
	}
	
	
	public void begin() throws IOException {
		
		// Show the GUI
		if (parser_.isGUIMode()) {
			mainFrame.openGUI(parser_);
		}
		else {
			// Command line tool.
			
			IBackup mode;
			
			// Construct the correct backup mode.
			switch(parser_.getOperation()) {
			
			case BACKUP:
				mode = new BackupMode(parser_);
				break;
				
			case RESTORE:
				mode = new RestoreMode(parser_);
				break;
			
			case PROMOTE_ROUTER:
				mode = new PromoteMode(parser_, false, false);
				break;
				
			case UPDATE_TRUNK_LIST:
				mode = new UpdateTrunkListMode(parser_);
				break;
				
			// Any operation not matched above falls through to demoting, and of the Operation
			// values only DEMOTE_ROUTER is left; the two false arguments leave neither priOnly nor
			// secOnly set, so both routers are tried.
			default:
				mode = new DemoteMode(parser_, false, false);
				break;
			}

			// Start it.
			new Thread(mode).start();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			
			// Wait while it runs.
			while (mode.getStatus() == IBackup.Status.RUNNING || mode.getStatus() == IBackup.Status.NOT_STARTED) {
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex) {}
				
				// Press the C key to cancel.
				if (in.ready()) {
					String s = in.readLine();
					
					if (s != null && !s.isEmpty() && (s.equals("C") || s.equals("c")))
						mode.cancel();
				}
				
			}
		}
		
	}
	
	private CustomerBackupParser parser_;
}
