package com.welvevia.customerBackup;

import ch.ethz.ssh2.Connection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Parses and holds the run settings. In GUI mode only the connection settings come from the
 * command line; the rest are set later through the mutators.
 */
public class CustomerBackupParser {

	public enum Operation {
		BACKUP,
		RESTORE,
		PROMOTE_ROUTER,
		DEMOTE_ROUTER,
		UPDATE_TRUNK_LIST
	}
	
	
	// Parses the command line arguments.
	public CustomerBackupParser(String[] args) throws InvalidArgumentException, IOException {
		
		// Check for illegal flags.
		if (badFlags(args) || getFlagIndex(args, helpFlag_, false) != -1) {
			
			// Help requested.
			displayHelp();
			// Help or an unknown flag exits the JVM from inside the constructor, so no parser is
			// ever returned in that case.
			System.exit(0);
		}
		
		// getFlagIndex returns -1 for an absent flag and -2 for a missing value. The "idx < 0"
		// checks treat both the same and use the default.
		int idx;
		
		// Check if this is a GUI.
		isGUI_ = getFlagIndex(args, cmdFlag_, false) == -1;
		
		// Should we be verbose?
		isVerbose_ = getFlagIndex(args, verboseFlag_, false) != -1;
		
		// Find the username, if it's present.
		idx = getFlagIndex(args, usernameFlag_, true);
		username_ = idx < 0 ? "root" : args[idx+1];
		
		// Find the password, if it's present.
		idx = getFlagIndex(args, passwordFlag_, true);
		password_ = idx < 0 ? "PASSWORD_PLACEHOLDER" : args[idx+1];
		
		// Connection time out.
		idx = getFlagIndex(args, connTOFlag_, true);
		// Timeout is in milliseconds, with a default of 5000. A non-numeric value throws
		// NumberFormatException out of the constructor.
		connTO_ = idx < 0 ? 5000 : Integer.parseInt(args[idx+1]);
			
		// GUI mode returns here, so target, operation and MCS selection flags are never read. The
		// addresses stay null until setIPAddress is called.
		if (isGUI_) {
			// We're a GUI, ignore the rest of the command line arguments.
			backupDir_ = null;
			restoreFile_ = null;
			ip1_ = null; ip2_ = null;
			return;
		}
		
		// Find the target IP address.
		idx = getFlagIndex(args, ipFlag_, true);
		if (idx < 0)
			throw new InvalidArgumentException("Error - Target IP address must be set.");
		// Besides checking the format, this fills the MCS, router and switch addresses. It may
		// also open an SSH connection to find the active MCS.
		validateTargetIP(args[idx+1], false, false);
		
		// Find the indices of the operation flags.
		ArrayList<Integer> opFlags = new ArrayList<Integer>();
		// Each entry is -1 if the flag is absent, -2 if its value is missing or starts with "-",
		// and otherwise the flag's index. Exactly four -1 entries means one operation flag was
		// present.
		opFlags.add(getFlagIndex(args, backupFlag_, true));
		opFlags.add(getFlagIndex(args, restoreFlag_, true));
		opFlags.add(getFlagIndex(args, promoteFlag_, false));
		opFlags.add(getFlagIndex(args,  demoteFlag_, false));
		opFlags.add(getFlagIndex(args,  trunkListFlag_, true));
		
		// Check only one non-negative flag, and that flag exists.
		if (Collections.frequency(opFlags, -1) != 4 || opFlags.contains(-2))
			throw new InvalidArgumentException("Error - Only one operation can be specified.");
		
		// Branches follow the list order: backup, restore, promote, demote, and otherwise trunk
		// list.
		if (opFlags.get(0) >= 0) {
			
			// Found a backup directory flag, check if it's valid.
			backupDir_ = args[opFlags.get(0)+1];
			
			// Remove the trailing slash.
			if (backupDir_.endsWith(File.separator))
				backupDir_.substring(0, backupDir_.length()-2);
			
			// The destination directory must already exist; it is not created here.
			if (!(new File(backupDir_)).isDirectory())
				throw new IOException("Error - The given destination directory is not a valid directory, aborting.");
			
			restoreFile_ = null;
			mode_ = Operation.BACKUP;
			
		} else if (opFlags.get(1) >= 0){
			
			// We weren't given a backup dir flag, but we have a restore
			//  file flag.  Check if the given restore file is valid.
			restoreFile_ = args[opFlags.get(1)+1];

			// The restore file must be an existing regular file.
			if (!(new File(restoreFile_)).isFile())
				throw new IOException("Error - The given backup file for restoration is not valid, aborting.");
			
			backupDir_ = null;
			mode_ = Operation.RESTORE;
			
		} else if (opFlags.get(2) >= 0) {
			
			// We were given a promote flag, so promote the router.
			// Just set any restore file or backup dir to null.
			restoreFile_ = null;
			backupDir_ = null;
			mode_ = Operation.PROMOTE_ROUTER;
			
		} else if (opFlags.get(3) >= 0) {
			
			// We were given a demote flag, so demote the router.
			// Just set any restore file or backup dir to null.
			restoreFile_ = null;
			backupDir_ = null;
			mode_ = Operation.DEMOTE_ROUTER;
			
		} else {

			// We must have a trunk list flag, so simply update the trunk list.
			restoreFile_ = args[opFlags.get(4)+1];
			// The trunk list path is kept in restoreFile_. Unlike restore, it is not checked for
			// existence.
			backupDir_ = null;
			mode_ = Operation.UPDATE_TRUNK_LIST;
		}
		
		// -active and -inactive are read for every operation but applied only to backup and
		// restore.
		int aIndex = getFlagIndex(args, activeFlag_, true);
		int iIndex = getFlagIndex(args, inactiveFlag_, true);
		
		if (mode_ == Operation.BACKUP) {

			// Set whether the active, inactive, or both MCS should have their parameters backed up.
			// Active by default.
			backupActive_ = (aIndex < 0 || args[aIndex+1].equals("on"));
			// Active is on unless -active has a value other than "on". Inactive is on only with
			// "-inactive on"; for example "-active on -inactive on" selects both.
			backupInactive_ = (iIndex >= 0 && args[iIndex+1].equals("on"));
		}
		else if (mode_ == Operation.RESTORE){

			// Active by default.
			restoreActive_ = (aIndex < 0 || args[aIndex+1].equals("on"));
			// From the command line, inactive restore is on only with "-inactive on", which
			// overrides the field default of true.
			restoreInactive_ = (iIndex >= 0 && args[iIndex+1].equals("on"));
		}
		
		// Restore only the Hydra2 Database.
		onlyRestoreDB_ = getFlagIndex(args, onlyRestoreDBFlag_, false) != -1;
	}
	
	
	/**
	 * Copy constructor.
	 * @param parser
	 */
	public CustomerBackupParser(CustomerBackupParser parser) {
		
		// Copies the fields listed here.
		isGUI_ = parser.isGUI_;
		isVerbose_ = parser.isVerbose_;
		ipswitch_pri = parser.ipswitch_pri;
		ipswitch_sec = parser.ipswitch_sec;
		restoreActive_ = parser.restoreActive_;
		restoreInactive_ = parser.restoreInactive_;
		username_ = parser.username_;
		password_ = parser.password_;
		connTO_ = parser.connTO_;
		ip1_ = parser.ip1_;
		ip2_ = parser.ip2_;
		routerIP1_ = parser.routerIP1_;
		routerIP2_ = parser.routerIP2_;
		restoreFile_ = parser.restoreFile_;
		backupDir_ = parser.backupDir_;
		mode_ = parser.mode_;
		onlyRestoreDB_ = parser.onlyRestoreDB_;
		backupActive_ = parser.backupActive_;
		backupInactive_ = parser.backupInactive_;
	}
	
	
	// Accessors
	public boolean isGUIMode() { return isGUI_; }
	public boolean isVerbose() { return isVerbose_; }
	public String getActiveMCSIPAddress() { return ip1_; }
	public String getInActiveMCSIPAddress() { return ip2_; }
	public String getSecondaryRouterAddress() { return routerIP2_; } 
	public String getPrimaryRouterAddress() { return routerIP1_; }
	/**
	 * The switch addresses are set only by validateTargetIP and are null before that.
	 */
	public String getSecondarySwitchAddress() { return ipswitch_sec; } 
	public String getPrimarySwitchAddress() { return ipswitch_pri; }	
	public String getRestorationFile() { return restoreFile_; }
	public String getBackupDestination() { return backupDir_; }
	public boolean willActiveBeBackedUp() { return backupActive_; }
	public boolean willInactiveBeBackedUp() { return backupInactive_; }
	public boolean willActiveBeRestored() { return restoreActive_; }
	public boolean willInactiveBeRestored() { return restoreInactive_; }
	public String getUsername() { return username_; }
	public String getPassword() { return password_; }
	public Operation getOperation() { return mode_; }
	public int getConnectionTimeOut() { return connTO_; }
	public boolean onlyRestoreDB() { return onlyRestoreDB_; }

	/* Mutators */
	
	// Set the verbose flag.
	public void setVerbose(boolean verbose) { isVerbose_ = verbose; }
	
	// Set the IP address.  Validate that it's already in the correct format.
	public void setIPAddress(String ip, boolean PrimaryOnly, boolean SecondaryOnly) throws InvalidArgumentException {
		// ONLY AVAILABLE TO THE GUI.
		if (isGUI_) validateTargetIP(ip, PrimaryOnly, SecondaryOnly);
	}
	
	// Set the backup destination dir.
	public void setBackupDestination(String dest) {
		// ONLY AVAILABLE TO THE GUI.
		if (isGUI_)
			backupDir_ = dest;
	}
	
	// Set whether the active is to be backed up or not.
	public void setActiveToBeBackedUp(boolean backup) { backupActive_ = backup; }
	
	// Set whether the inactive is to be backed up or not.
	public void setInactiveToBeBackedUp(boolean backup) { backupInactive_ = backup; }
	
	// Set whether the active is to be restored or not.
	public void setActiveToBeRestored(boolean restore) { restoreActive_ = restore; }
	
	// Set whether the inactive is to be restored or not.
	public void setInactiveToBeRestored(boolean restore) { restoreInactive_ = restore; }
	
	// Set the file to be restored from.
	public void setRestoreFile(String file) {
		// ONLY AVAILABLE TO THE GUI.
		if (isGUI_)
			restoreFile_ = file;
	}
	
	// Set whether only the Hydra2 database will be restored or not.
	public void setOnlyRestoreDB(boolean dbRestore) { onlyRestoreDB_ = dbRestore; }
	
	
	/* Helping methods */

	
	// Returns the index of the given String in the given array of strings.
	// returns -1 if it's not found, -2 if a required argument is missing.
	private int getFlagIndex(String[] args, String flag, boolean needsArg) {
		
		// Only the first occurrence of a flag is considered.
		for (int i=0; i<args.length; i++)
			if (args[i].equals(flag)) {
				// Check if it needs to have an arg, if so, not out of bounds
				//  and make sure it's not another flag.
				if (needsArg) {
					if (i + 1 >= args.length)
						return -2;
					// A value starting with "-" counts as missing, so values such as negative
					// numbers cannot be passed.
					return !args[i+1].startsWith("-") ? i : -2;
				} else {
					return i;
				}
			}
		
		return -1;
	}
	
	// Checks that the given IP address is valid.  Throws an InvalidArgumentException if it isn't.
	private void validateTargetIP(String ip, boolean PrimaryOnly, boolean SecondaryOnly) throws InvalidArgumentException {
		
		// Check we weren't given localhost.
		if (ip.equals("localhost"))
			throw new InvalidArgumentException("Error - Target IP address must not be \"localhost\".");
		
		// Check if a.b
		String[] splitted = ip.split("[.]");
		
		// The rack ID must split into exactly two parts. split drops trailing empty strings, so
		// "192.168." also passes. Non-numeric parts throw NumberFormatException rather than
		// InvalidArgumentException.
		if (splitted.length == 2) {
			
			int a = Integer.parseInt(splitted[0]);
			int b = Integer.parseInt(splitted[1]);
			
			if (a < 0 || a > 255 || b < 0 || b > 255)
				throw new InvalidArgumentException("Error - Target IP address not in the form [0-255].[0-255]");
			
		} else 
			throw new InvalidArgumentException("Error - Target IP address not in the form [0-255].[0-255]");
			
		// Passed.  So the ip address is of the form: "192.168" or "192.168."
		ipswitch_pri = ip + ".1.254";
		ipswitch_sec = ip + ".2.254";
		
		if (PrimaryOnly || SecondaryOnly) {
			// If just connecting to the active or inactive MCS, the active check isn't done.
			if (PrimaryOnly) {
				// When only one MCS is chosen, ip2_ is empty and no connection is made to check
				// which is active.
				ip1_ = ip+".1.0";
				ip2_ = "";
			} else if (SecondaryOnly) {
				ip1_ = ip+".2.0";
				ip2_ = "";
			}
		} else {
			
			// Also check which is the active MCS.
			ip1_ = ip+".1.0";
			
			try {
				// connectToMCS reads this parser, so ip1_ must already hold the .1.0 address.
				Connection primary = Utils.connectToMCS(this);
				String out;
				try {
					out = Utils.executeRemoteCommandGetResult(primary, activeCmd_);
				} finally {
					primary.close();
				}
			
				// The primary MCS is active.
				if (out.equals("1")) {
					// An output of "1" means the primary is active. After this block ip1_ is the
					// active MCS and ip2_ the inactive one.
					ip2_ = ip+".2.0";
				} else { // Secondary is active.
					ip1_ = ip+".2.0";
					ip2_ = ip+".1.0";
				}
			} catch (IOException e) {
				// Failed to connect to primary, so just set 1.2.0 as inactive.
				ip1_ = ip+".2.0";
				ip2_ = ip+".1.0";
			}
		}
		
		// Routers are on a different subnet.
		routerIP1_ = ip+".5.0";
		routerIP2_ = ip+".6.0";
		
	}

	
	// Display the help screen for the command line tool version.
	private void displayHelp() {
		System.out.println("Customer Data Backup/Restore Utility\n" +
				"(c) Copyright Example Corp 2011\n\n" +
				"Commandline:\njava -jar CustomerBackup.jar -c [-v] [-u username] [-p password] -ip MCS" +
				" (-b backup | -r restore | -pr promote | -de demote | -tu trunk list update ) [-to milliseconds] [-active on/off] [-inactive on/off] [-d]\n\n" +
				"Gui:\njava -jar CustomerBackup.jar [-v] [-u text] [-p text] [-to milliseconds] [-d]\n" +
				"\n\t-help Displays the help info, all other flags are ignored.\n" +
				"\t-c  Means the program is to be ran as a command line application.\n" +
				"\t-v  Produce verbose output.\t" +
				"-u  [text] Username for MCS connection.\n" +
				"\t-p  [text] Password for MCS connection.\n" +
				"\t-to [integer] The connection time out in milliseconds.\n" +
				"\t-d  Sets the Restore mode to only restore the Hydra2 database,\n\t    " +
				"ignored if in backup mode.\n\n"+
				"These flags are ignored if the program is to be ran as a GUI.\n" +
				"\t-ip [text] The target machine's rack ID eg \"192.168\".\n" +
				"\t-b  [text] Runs the app in backup mode, and specifies the local directory where" +
				" the backup file is to be saved.\n" +
				"\t-r  [text] Runs app in restore mode, and specifies the local backup file.\n" +
				"\t-pr        Promotes the slave router to a master.\n" +
				"\t-de        Demotes the master router to slave.\n" +
				"\t-tu [text] Updates the trunk list on the routers.\n\n" +
				"\t-active [on/off] Backup/restore from the active MCS. On by default.\n\n" +
				"\t-inactive [on/off] Backup/restore from the inactive MCS. Off by default in backup mode, on in restore mode.\n\n" +
				"-b, -r, -pr, and -de are mutually exclusive flags.\n" +
				"-active and -inactive can be used together.\n");
	}
	
	// Checks for illegal flags input by the user.
	private boolean badFlags(String[] args) {
		
		// Create a list of the allowed flags.
		ArrayList<String> list = new ArrayList<String>();
		list.add(helpFlag_);
		list.add(cmdFlag_);
		list.add(verboseFlag_);
		list.add(usernameFlag_);
		list.add(passwordFlag_);
		list.add(connTOFlag_);
		list.add(ipFlag_);
		list.add(backupFlag_);
		list.add(activeFlag_);
		list.add(inactiveFlag_);
		list.add(restoreFlag_);
		list.add(onlyRestoreDBFlag_);
		list.add(promoteFlag_);
		list.add(demoteFlag_);
		list.add(trunkListFlag_);

		for (String arg : args) {

			// Every argument starting with "-" must be a known flag, so a value beginning with "-"
			// is also rejected here.
			if (arg.startsWith("-") && !list.contains(arg)) {
				System.out.println("Invalid flag: " + arg);
				return true;
			}
		}
		
		return false;
	}
	
	
	// Member variables.
	private boolean isGUI_;
	private boolean isVerbose_;
	private String username_;
	private String password_;
	private int connTO_;
	private String ip1_ = null;
	private String ip2_ = null;
	private String ipswitch_pri = null;
	private String ipswitch_sec = null;
	private String routerIP1_ = null;
	private String routerIP2_ = null;
	private String restoreFile_;
	private String backupDir_;
	private Operation mode_;
	private boolean onlyRestoreDB_ = false;
	private boolean backupActive_ = true;
	private boolean backupInactive_ = false;
	private boolean restoreActive_ = true;
	private boolean restoreInactive_ = true;
	
	// Command line summary flags.
	private final String helpFlag_ = "-help";					// Display help menu.
	private final String cmdFlag_ = "-c";						// Run the app as a command line app.
	private final String verboseFlag_ = "-v";					// Run in verbose mode.
	private final String usernameFlag_ = "-u";					// MCS username.
	private final String passwordFlag_ = "-p";					// MCS password.
	private final String connTOFlag_ = "-to";					// Connection time out.
	private final String ipFlag_ = "-ip";						// MCS IP address.
	private final String backupFlag_ = "-b";					// Back up flag.
	private final String activeFlag_ = "-active";				// On to backup/restore active MCS.
	private final String inactiveFlag_ = "-inactive";			// On to backup/restore inactive MCS.
	private final String restoreFlag_ = "-r";					// Restore flag.
	private final String onlyRestoreDBFlag_ = "-d";				// Hydra2 only restore.
	private final String promoteFlag_ = "-pr";					// Promote flag.
	private final String demoteFlag_ = "-de";					// Demote flag.
	private final String trunkListFlag_ = "-tu";				// Update the trunk list of the router.
	
	/**
	 * Prints "1" if /root/RootStatus contains "active=yes", otherwise "0". No newline is printed,
	 * so the output can be compared with equals.
	 */
	private static final String activeCmd_ = "cat /root/RootStatus | if [ `grep \"active=yes\"` ]; then printf \"%s\" \"1\"; else printf \"%s\" \"0\"; fi;";
}
