package com.welvevia.customerBackup;

import ch.ethz.ssh2.Connection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A class that implements the IBackup interface to back up an MCS's files in .zip format
 *
 */
public class BackupMode implements IBackup{
	/**
	 * Maps each remote path, as printed by the remote listing, to its size in KB. A path listed
	 * twice keeps only its last size.
	 */
	private final CustomerBackupParser parser_;
	HashMap<String, Long> fileList_ = new HashMap<String, Long>();
	/**
	 * Sum of the sizes parsed in buildFileList, from "du -k".
	 */
	private long totalSize_; /* Total in KB */
	private Connection conn_ = null;
	private volatile boolean cancel_ = false;
	private String builtFile_;
	private volatile Status status_ = Status.NOT_STARTED;
	private volatile int percent_;
	private int audioPack_;
	private boolean lowDS_ = false;
	private File lowDSDir_ = null;
	private int lowDSFileCount_ = 0;
	private String lowDSFileBase_ = "welveviaBkupTmp_";
	/**
	 * Quoted remote path of the most recent per-file zip in low drive space mode. Kept so cancel
	 * and failure handling can delete it.
	 */
	private String lowDSLastBackupZip_ = null;
	private static final String outputLogFile = "___restore_output___.txt";
	private ArrayList<String> badList_ = new ArrayList<String>();	
	/**
	 * Used for .hdm files, because their copy-and-compare loop may repeat
	 * several times before it succeeds.
	 */
	private static final int FILE_ARCHIVING_TIMEOUT = 600000;		// Timeout for zipping a single file, in ms
	private static final int BUILD_FILE_LIST_TIMEOUT = 60000;		// Timeout for gathering the MCS's file sizes, in ms
	private static final int STD_BACKUP_OP_TIMEOUT = 30000;			// Timeout for all other backup operations, in ms

	/**
	 * Creates a backup with the given parameters
	 * 
	 * @param parser	CustomerBackupParser - Parser containing the backup parameters
	 */
	public BackupMode(CustomerBackupParser parser){
		parser_ = parser;
	}
	
	/**
	 * Creates a backup with the given parameters and connection
	 * 
	 * @param parser	CustomerBackupParser - Parser containing the backup parameters
	 * @param conn		Connection - An ch.ethz.ssh2.Connection used to connect to the remote MCS.
	 */
	public BackupMode(CustomerBackupParser parser, Connection conn){
		parser_ = parser;
		conn_ = conn;
	}
	
	@Override
	/**
	 * Return the backup's status
	 * 
	 * @return		Status - backup's status
	 */
	public Status getStatus(){
		return status_;
	}
	
	@Override
	/**
	 * Return the backup's progress (an integer from 0 to 100)
	 * 
	 * @return		int - backup's progress
	 */
	public int getProgress(){
		return percent_;
	}
	
	/**
	 * Backs up each selected MCS in turn. Any failure or cancel returns at once, so later cards
	 * are skipped and status_ stays FAILED or CANCELLED.
	 */
	@Override	
	public void run(){
		ArrayList<String> cards = new ArrayList<String>();
		
		if(parser_.willActiveBeBackedUp()){
			cards.add(parser_.getActiveMCSIPAddress());
		}
		
		if(parser_.willInactiveBeBackedUp()){
			try {
				if(Utils.isInactiveMCSPresent(parser_)){
					cards.add(parser_.getInActiveMCSIPAddress());
				}else{
					System.out.println("Inactive MCS not present.");
				}
			} catch (IOException e) {
				handleFailure("Customer Backup - Unable to query if inactive MCS is present.  " + e.getMessage(), false);
				return;
			}
		}
		
		if(cards.isEmpty()){
			handleFailure("Customer Backup - No valid MCS selected for backup.", false);
			return;
		}
		
		int cardNum = 0;
		for(String card: cards){
			// Per-card state is reset here, so a cancel only stops the card it arrives during.
			cancel_ = false;
			percent_ = 0;
			status_ = Status.RUNNING;
			int major, minor;
			badList_.clear();
			
			if(!parser_.isGUIMode()){
				System.out.println("Beginning customer backup of " + card + "...\n\tPress C to cancel: ");
			}

			try{
				System.out.print("Connecting...");
				Utils.sendSetARPMessage(card);
				conn_ = Utils.connectToCard(card, parser_);
				System.out.println("\rConnected to " + card);
			}catch(IOException e){
				handleFailure("Customer Backup - Unable to open remote session, aborting.  " + e.getMessage(), false);
				return;
			}
			
			// Make sure version is 1.10+ software
			try{
				String mcsVersion = Utils.getRemoteMCSVersion(conn_);
				// The version is split on the first two dot fields and compared as numbers, so
				// "1.9" counts as older than "1.10".
				String[] spl = mcsVersion.split("[.]");
				major = Integer.parseInt(spl[0]);
				minor = Integer.parseInt(spl[1]);
			}catch (IOException e){
				handleFailure("Customer Backup - Unable to retrieve remote software version.  " + e.getMessage(), false);
				return;
			}
			if(major < 1 || (major == 1 && minor < 10)){
				handleFailure("This software does not work on pre-1.10 MCS software versions, aborting.", false);
				return;
			}
			
			// Exit with error if datamanagerd is not running
			try{
				if(!Utils.isRemoteProcessRunning(conn_, "datamanagerd")){
					handleFailure("The datamanagerd must be running before a backup takes place, please reboot the active MCS.", false);
					return;
				}
			}catch(IOException e){
				handleFailure("Unable to connect to the MCS: " + e.getMessage(), false);
				return;
			}
			
			// These fixed steps (5, 10, 15, 90, 95) are progress within one card. percent() scales
			// them across all cards.
			percent(5, cards.size(), cardNum);
			
			// Gather list of all files to back up and their associated sizes
			try{
				buildFileList();
			}catch(IOException e){
				handleFailure("Customer Backup - Unable to gather remote files data, aborting.  " + e.getMessage(), false);
				return;
			}
			
			percent(10, cards.size(), cardNum);
			
			long maxSize, requiredSize;
			
			// Check that there is enough space on the MCS to perform the backup
			try{
				maxSize = Utils.getRemoteFreeSpace(conn_);
			}catch(IOException e){
				handleFailure("Customer Backup - Unable to calculate remote free space, aborting.  " + e.getMessage(), false);
				return;
			}
			requiredSize = totalSize_;	// The total size of the files to be zipped in the backup
			
			// Use low drive space mode if the remote free space can't hold the whole archive
			lowDS_ = (requiredSize > maxSize) ? true : false;
			
			// Check to see if there's enough room to safely back up the largest file in the list 
			if(Collections.max(fileList_.values()) * 2 > maxSize){
				handleFailure("Customer Backup - Not enough MCS drive space to safely perform the backup, aborting.", false);
				return;	
			}
			
			// Adjust required local space in low drive space mode
			if(lowDS_){
				// In low drive space mode the local end holds every per-file zip in "tmp" plus the
				// final archive, hence twice the total.
				requiredSize = totalSize_ * 2;
				lowDSDir_ = new File(parser_.getBackupDestination(), "tmp");
			}
			
			// Check that there is enough free space on the machine running the program to hold the remote files
			maxSize = new File(parser_.getBackupDestination()).getUsableSpace() / 1024;
			if(requiredSize > maxSize){
				handleFailure("Customer Backup - Not enough MCS drive space to safely perform the backup, aborting.", false);
				return;
			}
			
			percent(15, cards.size(), cardNum);
			
			// Check for cancellation after anything taking a long time
			if(checkCancel(false)){
				return;
			}
			
			// Zip all files into one archive file
			try{
				builtFile_ = generateZipFileName(card);
				// Stays RUNNING on success. Becomes CANCELLED if cancel_ was set during zipping,
				// which the following checkCancel then handles.
				status_ = zipAllFiles(cards.size(), cardNum);
			}catch(IOException e){
				handleFailure(e.getMessage(), true);
				return;
			}
			
			percent(90, cards.size(), cardNum);
			
			if(checkCancel(true)){
				return;
			}
			
			// Add backup data file to the archive
			try{
				addBackupDataFile(card);
			}catch(IOException e){
				handleFailure("Customer Backup - Unable to add backup data file to backup.  " + e.getMessage(), true);		
				return;
			}
			
			if(checkCancel(true)){
				return;
			}
			
			// Retrieve the whole archive unless the files were already transferred individually
			if(!lowDS_){
				try{
					retrieveBackupFile();
				}catch(IOException e){
					handleFailure("Customer Backup - Unable to transfer backup file, aborting.  " + e.getMessage(), true);
					return;
				}
			}
			
			if(checkCancel(true)){
				return;
			}
			
			percent(95, cards.size(), cardNum);
			
			// Clean and re-zip files if there's not enough remote DS space to handle it there
			if(lowDS_){
				try{
					lowDSPackageZip(cards.size(), cardNum);
				}catch(IOException e){
					handleFailure("Customer Backup - Unable to package transferred files, aborting. " + e.getMessage(), false);
					return;
				}
			}else{
				try{
					correctHDMextensions(cards.size(), cardNum);	
				}catch(IOException e){
					handleFailure("Customer Backup - Unable to perform backup file conversion, aborting. " + e.getMessage(), false);
					return;
				}	
			}
			
			// Closed only after a card succeeds. Failure and cancel paths close it themselves.
			conn_.close();
			cardNum++;
		}
		
		System.out.println("Customer backup completed successfully.");
		percent_ = 100;
		status_ = Status.FINISHED;
	}
	
	@Override
	/**
	 * Sets the cancel flag
	 */
	public void cancel(){
		cancel_ = true;
	}
	
	/**
	 * Given the current progress (how far the backup has gone through the files), the number of cards
	 * and the current card, set percent_ accordingly
	 * 
	 * @param value		int - The progress within the current MCS's backup, between 0 and 100
	 * @param numCards	int - The total number of MCS's to be backed up
	 * @param currentCard	int - The current backup process (starts at 0)
	 */
	private void percent(int value, int numCards, int currentCard){
		// The integer division happens before scaling. Example: with 2 cards, value 95 on card 1
		// gives 95/2 = 47, plus 50, for 97.
		percent_ = (value/numCards) + (int)(100.0 * ((double)currentCard/(double)numCards));
	}
	
	/**
	 * Using "du", puts the sizes of all files present in the remote restore file list into the fileList_ object.
	 * Note: All units are size used in KB.
	 * 
	 * @throws 		IOException - if unable to build up the file list
	 */
	private void buildFileList() throws IOException{
		System.out.print("Reading remote files (may take a few moments)...");
		if(parser_.isVerbose()){
			System.out.print("\n");
		}
		
		String cmd;
		// The pack type chooses which restore paths are listed, and it is also written to the
		// backup data file.
		audioPack_ = Utils.getRemotePackType(conn_);
		ArrayList<String> paths = Utils.getFileListPaths(true, audioPack_);
		
		/* The following command does the following:
		 * 
		 * 	-Enters a loop with the files and directories listed in the restore file list
		 * 	-If the current element is a directory, evaluates the du of each file in it
		 * 	-Otherwise prints the du of the element if it is a file, or -1 with its path if not found
		 * 
		 */
		cmd = "(SAVEIFS=$IFS;" +
			  "IFS=$(echo -en \"\\n\\b\");" +
			  "ARRAY=(";
		
		for(String path : paths){
			cmd += "\"" + path + "\" ";
		}
		
		cmd += ");" +
			   "ELEMENTS=${#ARRAY[@]};" +
			   "for (( i=0;i<$ELEMENTS;i++)); do " +
		 	   "if [ -d \"${ARRAY[${i}]}\" ]; " +
		 	   "then for x in `tree -ifl --noreport \"${ARRAY[${i}]}\"`; do " +
		 	   "if [ -f \"$x\" ]; " +
		 	   "then echo `du -k \"$x\"`; " +
		 	   "fi; " +
		 	   "done; " +
		 	   "else if [ -f \"${ARRAY[${i}]}\" ]; then echo `du -k \"${ARRAY[${i}]}\"`; else printf  \"%d\t%s\n\" -1 \"${ARRAY[${i}]}\"; fi; " +
		 	   "fi; " +
			   "done;" +
			   "IFS=$SAVEIFS;" +
			   ") >> /" + outputLogFile;
			
		// The listing appends with ">>", so any older log must be removed first or its lines would
		// be parsed again.
		Utils.deleteRemoteFile(conn_, "/" + outputLogFile);
		Utils.executeRemoteCommandWithTimeout(conn_, cmd, BUILD_FILE_LIST_TIMEOUT);
			
		// Also output empty dirs as their own entity for files named "."
		cmd = "find /home/MasterControl/Options/ -type d -empty | awk '{ print \"0\t\" $0 \"/.\" }' >> /" + outputLogFile;
		Utils.executeRemoteCommandWithTimeout(conn_, cmd, STD_BACKUP_OP_TIMEOUT);
		
		// Retrieve and parse the output file
		Utils.retrieveFile(conn_, "/" + outputLogFile, parser_.getBackupDestination());
		Utils.deleteRemoteFile(conn_, "/" + outputLogFile);
		File outputText = new File(parser_.getBackupDestination() + File.separator + outputLogFile);
		fileList_.clear();
		totalSize_ = 0;
		
		BufferedReader reader = new BufferedReader(new FileReader(outputText));
		String tmp;
		while((tmp = reader.readLine()) != null){
			String[] spl = tmp.split("\t");
			// Every line must be "size<TAB>path". Any other line makes parseLong or spl[1] throw.
			long size = Long.parseLong(spl[0]);
			if(size == -1){
				String err = "WARNING: \"" + spl[1] + "\" not found.";
				// Each warning starts with a newline. addBackupDataFile joins them into the data
				// file.
				badList_.add("\n" + err);
				System.out.println(err);
				continue;
			}
			
			if(parser_.isVerbose()){
				System.out.println("\tFound: " + spl[1]);
			}
			
			fileList_.put(spl[1], size);
			totalSize_ += size;
		}
		reader.close();
		outputText.delete();
		
		System.out.println("Done");
	}
	
	/**
	 * Adds every remote file to a zip archive on the remote end
	 * 
	 * @param	numCards - The total number of MCS's to be backed up
	 * @param 	cardNum - The current backup process (starts at 0)
	 * 
	 * @return	Status - RUNNING if completed successfully
	 * 
	 * @throws	IOException if unable to retrieve a file
	 */
	private Status zipAllFiles(int numCards, int cardNum) throws IOException{
		String cmd;
		double exactProgress = 0;
		short prog = 0;
		lowDSFileCount_ = 0;
		
		if(parser_.isGUIMode()){
			System.out.print("Building backup file...");
		}else{
			System.out.print("Building backup file...\n0%");
		}
		
		if(parser_.isVerbose()){
			System.out.print("\n");
		}
		
		// HashMap order is unspecified, so files are archived in no particular order.
		for(Map.Entry<String, Long> entry : fileList_.entrySet()){
			if(cancel_){
				// On cancel, low drive space mode only has local zips to remove. Otherwise the
				// partial remote archive is deleted.
				if(lowDS_){
					Utils.deleteLocalDir(lowDSDir_);
					return Status.CANCELLED;
				}
			
				Utils.deleteRemoteFile(conn_, builtFile_);
				return Status.CANCELLED;
			}
		
			boolean isDB = entry.getKey().endsWith(".nbk");
			boolean isHDM = entry.getKey().endsWith(".hdm");
			
			try {
				if(lowDS_){
					lowDSGetFile(entry.getKey(), isDB, isHDM);
				}else{
					if(isHDM){
						// Copy the file twice and only archive the copy once both copies match
						cmd = "FILE=\"" + entry.getKey() + "\";" +
							  "process(){ " +
							  "SUCCESS=0;" +
							  "cp \"$FILE\" \"$FILE\"\"1\" && " +
							  "cp \"$FILE\" \"$FILE\"\"2\";" +
							  "if [ `md5sum -b \"$FILE\"\"1\" | awk '{print $1}'` == `md5sum -b \"$FILE\"\"2\" | awk '{print $1}'` ];" +
							  "then " +
							  "(zip " + builtFile_ + " \"$FILE\"\"1\");" +
							  "SUCCESS=1;" +
							  "else SUCCESS=0;" +
							  "fi;" +
							  "rm -f \"$FILE\"\"1\" && " +
							  "rm -f \"$FILE\"\"2\";" +
						      "return $SUCCESS; }" +
						      ";while true;" +
							  "do process; if [ $? -eq 1 ];then break;else sleep 1;fi;done;";
						
						Utils.executeRemoteCommandWithTimeout(conn_, cmd, FILE_ARCHIVING_TIMEOUT);
					    if(parser_.isVerbose()){
						System.out.println("\tZipping: " + entry.getKey());
					    }
					}else{
						if(isDB){
							if(parser_.isVerbose()){
								System.out.println("\t\tPausing DMD");
							}
							
							// The .nbk name is mapped to its .fdb name for the DMD calls. Example:
							// "/x/show.nbk" becomes "show.fdb".
							cmd = entry.getKey().substring(entry.getKey().lastIndexOf("/")+1, entry.getKey().length()-3) + "fdb";
							// The DMD is paused before zipping the database file and resumed
							// afterwards. If the zip throws, the resume below is skipped.
							Utils.pauseDMDBackup(conn_, cmd, 30);
						}
						
						cmd = "zip " + builtFile_ + " \"" + entry.getKey() + "\"";
						Utils.executeRemoteCommandWithTimeout(conn_, cmd, STD_BACKUP_OP_TIMEOUT);
					
						if(parser_.isVerbose()){
							System.out.println("\tZipping: " + entry.getKey());
						}
										
						if(isDB){
							if(parser_.isVerbose()){
								System.out.println("\t\tResuming DMD");
							}
							
							cmd = entry.getKey().substring(entry.getKey().lastIndexOf("/")+1, entry.getKey().length()-3) + "fdb";
							Utils.resumeDMDBackup(conn_, cmd);
						}
					}
				}
			} catch (IOException e){
				status_ = Status.FAILED;
				throw new IOException("Customer Backup - Unable to backup \"" + entry.getKey() + "\".  " + e.getMessage());
			}
			
			// Each file adds its share of totalSize_ to the running percentage. prog only moves up
			// when a whole percent is crossed, so output stays sparse.
			exactProgress += ((double)entry.getValue()/(double)totalSize_) * 100.0;
			if((short)Math.floor(exactProgress) > prog){
				prog = (short)Math.min(Math.ceil(exactProgress), 100);
				
				if(!parser_.isGUIMode()){
					if(parser_.isVerbose()){
						System.out.println(prog + "%");
					}else{
						System.out.print("\r" + prog + "%   ");
					}
				}
				// Maps 0..100 of the zipping onto 15..90 of the card. Example: prog 40 gives 15 +
				// 30 = 45.
				percent(15 + (int)Math.ceil(prog * 0.75), numCards, cardNum);	// 0.75 = 75 / 100 where "75%" is the march towards completion (90%) in the
			}																	// total backup process
		}
		if(parser_.isGUIMode()){
			System.out.println("Done");
		}
		return Status.RUNNING;
	}
	
	/** In low drive space mode, zips and retrieves individual files to 
	 * be packaged in the end
	 * 
	 * @param path	String - File path to retrieve
	 * @param isDB	boolean - true if the file is a database
	 * @param isHDM	boolean - true if the file is an h.d.m.
	 * 
	 * @throws		IOException if unable to retrieve the file
	 */
	private void lowDSGetFile(String path, boolean isDB, boolean isHDM) throws IOException{
		if(!lowDSDir_.exists()){
			if(!lowDSDir_.mkdirs()){
				throw new IOException("Unable to create temporary directory: \"" + lowDSDir_.getAbsolutePath() + "\"");
			}
		}
		
		String cmd;
		
		// Each file gets its own zip in the file's own directory. The counter keeps names unique.
		// Example: "/a/b.txt" gives "/a/welveviaBkupTmp_0.zip", quoted.
		lowDSLastBackupZip_ = "\"" + path.substring(0, path.lastIndexOf("/")+1) + lowDSFileBase_ + (lowDSFileCount_++)  + ".zip\"";
		String backupZipCmd = "zip " + lowDSLastBackupZip_;

		if(isHDM){
			// Same copy-and-compare loop as the normal path, but the verified "1" copy is kept so
			// it can be zipped on its own and then removed.
			cmd = "FILE=\"" + path + "\";" +
				  "process(){ " +
				  "SUCCESS=0;" +
				  "cp \"$FILE\" \"$FILE\"\"1\" && " +
				  "cp \"$FILE\" \"$FILE\"\"2\";" +
				  "if [ `md5sum -b \"$FILE\"\"1\" | awk '{print $1}'` == `md5sum -b \"$FILE\"\"2\" | awk '{print $1}'` ];" +
				  "then " +
				  "SUCCESS=1;" +
				  "else SUCCESS=0;" +
				  "fi;" +
				  "rm -f \"$FILE\"\"2\";" +
				  "return $SUCCESS; }" +
				  ";while true;" +
				  "do process; if [ $? -eq 1 ];then break;else sleep 1;fi;done;";
			
			Utils.executeRemoteCommandWithTimeout(conn_, cmd, FILE_ARCHIVING_TIMEOUT);
			if(parser_.isVerbose()){
				System.out.println("\tTransferring: " + path);
			}
			
			// Archive the verified copy of the file
			Utils.executeRemoteCommandWithTimeout(conn_, backupZipCmd + " \"" + path + "1\"", STD_BACKUP_OP_TIMEOUT);
			Utils.retrieveFile(conn_, lowDSLastBackupZip_, lowDSDir_.getAbsolutePath());
			
			Utils.deleteRemoteFile(conn_, "\"" + path + "1\"");
			Utils.deleteRemoteFile(conn_, lowDSLastBackupZip_);
		}else{
			if(isDB){
				if(parser_.isVerbose()){
					System.out.println("\t\tPausing DMD");
				}
				
				cmd = path.substring(path.lastIndexOf("/")+1, path.length()-3) + "fdb";
				Utils.pauseDMDBackup(conn_, cmd, 30);
			}
			
			Utils.executeRemoteCommandWithTimeout(conn_, backupZipCmd + " \"" + path + "\"", STD_BACKUP_OP_TIMEOUT);
			Utils.retrieveFile(conn_, lowDSLastBackupZip_, lowDSDir_.getAbsolutePath());
			Utils.deleteRemoteFile(conn_, lowDSLastBackupZip_);
			
			if(parser_.isVerbose()){
				System.out.println("\tTransferring: " + path);
			}
			
			if(isDB){
				if(parser_.isVerbose()){
					System.out.println("\t\tResuming DMD");
				}
				
				cmd = path.substring(path.lastIndexOf("/")+1, path.length()-3) + "fdb";
				Utils.resumeDMDBackup(conn_, cmd);
			}
		}
	}
	
	/**
	 * Generate name of .zip file to perform backup to and returns it
	 * 
	 * @return		String - Name of backup file
	 */
	private String generateZipFileName(String IP){
		Calendar cal = Calendar.getInstance();
		// Fields are not zero-padded. addBackupDataFile splits this name on "_", so "/home/" and
		// the IP must contain no underscore.
		return "/home/" + "Backup_" + IP + "_" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH)+1) +
				"-" + cal.get(Calendar.DAY_OF_MONTH) + "_" + cal.get(Calendar.HOUR_OF_DAY) + "-" +
				cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND) + ".zip";
	}

	/**
	 * Transfers the remote archive to the backup destination and removes it from the remote end
	 * 
	 * @throws IOException if unable to retrieve the file
	 */
	private void retrieveBackupFile() throws IOException{
		// Retrieve the file and remove it from the remote end
		System.out.print("Beginning transfer...");
		Utils.retrieveFile(conn_, builtFile_, parser_.getBackupDestination());
		Utils.deleteRemoteFile(conn_, builtFile_);
		System.out.println("\rTransfer complete.   ");
	}
	
	/**
	 * Creates a file with backup parameters (such as MCS version, pack type and the IP it was backed up from)
	 * and adds it to the backup.
	 * 
	 * @param IP	String - IP of the card that's being backed up
	 * 
	 * @throws 	IOException if unable to add backup data file to zip archive
	 */
	private void addBackupDataFile(String IP) throws IOException{
		String cmd;
		System.out.print("Assembling backup data file...");
		
		// Grab date/time from the file name for the date/time of the data file
		String[] nameParts = builtFile_.split("_");
		// nameParts[2] is the date and nameParts[3] the time with ".zip". Splitting on "." keeps
		// "Y-M-D_h-m-s".
		String date = (nameParts[2] + "_" + nameParts[3]).split("[.]")[0];
	
		String warnings = "";
		for(String warning : badList_){
			warnings += warning + "\n";
		}
		
		String mcsVersion = Utils.getRemoteMCSVersion(conn_);
		String packType = Utils.convertPackNumber(audioPack_);
		
		if(lowDS_){
			String text =
					"mcs_version="			 + mcsVersion + "\n" +
					"pack_type="			 + packType + "\n" +
					"backup_timestamp="	 + date + "\n" +
					"backup_ip="			 + IP +"\n" + warnings;
			// Written into the temporary directory, so lowDSPackageZip adds it by name as a plain
			// file.
			File dataFile = new File(lowDSDir_, "BackupData.txt");
			BufferedWriter out = new BufferedWriter(new FileWriter(dataFile));
			out.write(text);
			out.close();
		}else{
			// The file is written in the remote working directory, zipped into the archive, then
			// removed. Each step only runs if the one before it succeeded.
			cmd = "( echo " + "\"" + "mcs_version=" 		+ mcsVersion + "\" && "	+ 
				 			  "echo " + "\"" + "pack_type=" 			+ packType 	+ "\" && " 	+
				 			  "echo " + "\"" + "backup_timestamp=" 	+ date 				+ "\" && "	+
				 			  "echo " + "\"" + "backup_ip=" 			+ IP					+ "\" && "	+
				 			  "echo " + "\"" + warnings               				 	+ "\" ) "	+ 
				 			  "> "	  + "BackupData.txt "	 		 	+ "&& zip " + builtFile_  						+
				 			  " "     + "BackupData.txt"            	+ " && rm -f " + "BackupData.txt";

			Utils.executeRemoteCommandWithTimeout(conn_, cmd, STD_BACKUP_OP_TIMEOUT);
		}
		System.out.println("Done.");
	}
		
	/**
	 * After the archive has been retrieved, copies every entry into a final archive,
	 * restoring the original name of each .hdm1 entry, and adds the router's trunk.xml.
	 * Also report progress.
	 * 
	 * @param numCards - The total number of MCS's to be backed up
	 * @param cardNum	The current backup process (starts at 0)
	 * 
	 * @throws IOException if unable to clean the archive
	 */
	private void correctHDMextensions(int numCards, int cardNum) throws IOException{
		System.out.print("Beginning backup file cleaning...");
		String name;
		
		if(parser_.isVerbose()){
			System.out.print("\n");
		}
		String[] builtFileSplit = builtFile_.split("[/]");
		File bkup = new File(parser_.getBackupDestination() + File.separator + builtFileSplit[builtFileSplit.length-1]);
		// The cleaned copy is built beside the retrieved archive, then replaces it. Example:
		// "Backup_x.zip" gives "Backup_x_tmp.zip".
		File tmp = new File(bkup.getAbsolutePath().substring(0, bkup.getAbsolutePath().lastIndexOf('.')) + "_tmp.zip");
		ZipOutputStream out;
		ZipFile inZip;
		
		out = new ZipOutputStream(new FileOutputStream(tmp));
		try {
			inZip = new ZipFile(bkup);
		} catch (IOException ex) {
			out.close();
			throw ex;
		}
		
		try {
			int total = inZip.size();
			int count = 0;
			byte [] buffer = new byte[4096];
			InputStream in;
			ZipEntry entry;
			
			Enumeration<? extends ZipEntry> e = inZip.entries();
			while(e.hasMoreElements()){
				entry = e.nextElement();

				if(entry.getName().endsWith("hdm1")){
					// Strip the trailing "1" from the verified .hdm copy
					name = entry.getName().substring(0, entry.getName().length()-1);
					if(parser_.isVerbose()){
						System.out.println("\tCleaning: " + name);
					}
				}else{
					name = entry.getName();
				}
				
				// Copy the entry into the new archive
				in = inZip.getInputStream(entry);
				out.putNextEntry(new ZipEntry(name));

				int read;
				while((read = in.read(buffer)) > 0){
					out.write(buffer, 0, read);
				}
				out.closeEntry();
				
				count++;
				// Maps entry progress onto 95..100 of the card.
				percent(95 + (int)(5*((double)count/(double)total)), numCards, cardNum);
			}
			inZip.close();
		} catch (IOException e) {
			inZip.close();
			out.close();
			
			// On a copy error both the retrieved archive and the partial copy are deleted.
			bkup.delete();
			tmp.delete();
			throw new IOException(e);
		}
		try {
			// trunk.xml has to be added before the stream is closed below.
			retrieveAndZipTrunkList(out);
		}catch(IOException e){
			out.close();
			tmp.delete();
			throw new IOException(e.getMessage());
		}

		out.close();
		
		// The original is deleted first because File.renameTo may fail when the target exists.
		if(!bkup.delete()){
			tmp.delete();
			throw new IOException("Unable to delete uncleaned backup.");
		}
    	
    	if(!tmp.renameTo(bkup)){
    		tmp.delete();
    		throw new IOException("Unable to rename temporary.");
    	}
		System.out.println("Done");
	}

	/**
	 * Retrieves the trunk.xml from the router to the backup location, and adds it to the zip archive
	 * 
	 * @param out	ZipOutputStream - Stream for the zip archive to add trunk.xml to
	 */
	private void retrieveAndZipTrunkList(ZipOutputStream out)throws IOException{
		// Index 0 is the primary router and index 1 the secondary. null means not present, and the
		// primary is preferred.
		Boolean[] status = Utils.getCurrentRouterStatus(parser_, false, false); //primary, secondary
		Connection routCon;
		
		//get appropriate router (if present)
		if (status[0] != null){
			routCon = Utils.connectToRouter(parser_);
		}else{
			if (status[1] == null){
				System.out.println("No Router present, not backing up trunk.xml.");
				return;
			}
			routCon = Utils.connectToSecondaryRouter(parser_);
		}
		
		try{
			if(Utils.remoteFileExists(routCon, "/home/montana/trunk.xml")){
				System.out.println("Found trunk.xml.");
				Utils.retrieveFile(routCon, "/home/montana/trunk.xml", parser_.getBackupDestination());

				File trunkFile = new File(parser_.getBackupDestination(), "trunk.xml");
				byte [] buffer = new byte[4096];
				FileInputStream in = new FileInputStream(trunkFile);

				out.putNextEntry(new ZipEntry("home/montana/trunk.xml"));
				int read;
				while((read = in.read(buffer)) > 0){
					out.write(buffer, 0, read);
				}
				out.closeEntry();
				in.close();
				
				System.out.println("Added trunk.xml to backup");
			}
		}catch (IOException e){
			throw new IOException("Unable to query router and retrieve trunk.xml: " + e.getMessage());
		}finally{
			(new File(parser_.getBackupDestination(), "trunk.xml")).delete();
			if(routCon != null){
				routCon.close();
			}
		}
	}
	
	/**
	 * In low drive space mode, cleans up the individual files on the local end and
	 * re-zips them as one zip archive, also reporting progress.
	 * 
	 * @param numCards - The total number of MCS's to be backed up
	 * @param cardNum	The current backup process (starts at 0)
	 * 
	 * @throws IOException if unable to clean up and re-zip all files.
	 */
	private void lowDSPackageZip(int numCards, int cardNum) throws IOException{
		System.out.print("Beginning file compression...");
		
		String name;
		if(parser_.isVerbose()){
			System.out.print("\n");
		}
		
		ArrayList<File> files = Utils.listFiles(lowDSDir_);
		// Drops the leading "/home" so the archive name resolves inside the temporary directory.
		// Example: "/home/Backup_x.zip" becomes "/Backup_x.zip".
		File zip = new File(lowDSDir_, builtFile_.substring(5));
		
		ZipOutputStream out = null;
		InputStream in = null;
		ZipFile inZip = null;
		
		try{
			out = new ZipOutputStream(new FileOutputStream(zip));
			int count = 0;
			byte [] buffer = new byte[4096];
			
			for(File file : files){
				if(file.getName().equals("BackupData.txt")){
					in = new FileInputStream(file);
					name = "BackupData.txt";
				}else{
					inZip = new ZipFile(file);
					// Each per-file zip made by lowDSGetFile holds one entry, so only the first is
					// copied.
					ZipEntry entry = Collections.list(inZip.entries()).get(0);
					
					in = inZip.getInputStream(entry);
					
					if(entry.getName().endsWith("hdm1")){
						// Strip the trailing "1" from the verified .hdm copy
						name = entry.getName().substring(0, entry.getName().length()-1);
						if(parser_.isVerbose()){
							System.out.println("\tCleaning: " + name);
						}
					}else{
						name = entry.getName();
					}
				}
				
				out.putNextEntry(new ZipEntry(name));
				int read;
				while((read = in.read(buffer)) > 0){
					out.write(buffer, 0, read);
				}
				out.closeEntry();
				in.close();
				if(!(inZip == null)){
					inZip.close();
				}
				
				count++;
				percent(95 + (int)(5*((double)count/(double)files.size())), numCards, cardNum);
			}
			retrieveAndZipTrunkList(out);
		}finally{
			if(in != null){
				in.close();
			}
			if(inZip != null){
				inZip.close();
			}
			if(out != null){
				out.close();
			}
		}
		
		// The archive is moved out of the temporary directory before that directory is deleted.
		if(!zip.renameTo(new File(parser_.getBackupDestination() + File.separator + zip.getName()))){
			throw new IOException("Unable to move backup file \"" + zip.getAbsolutePath() + "\".");
		}
		Utils.deleteLocalDir(lowDSDir_);
		System.out.println("Done");
	}
	
	/**
	 * Handles the event of the user cancelling the backup
	 * 
	 * @return	boolean - true if the user cancelled
	 */
	private boolean checkCancel(boolean delRemoteFile){
		if(cancel_){
			System.out.println("Customer backup cancelled.");
			status_ = Status.CANCELLED;
			percent_ = 0;
			
			// In low drive space mode there is no whole remote archive, only the last per-file
			// zip.
			if(!lowDS_ && delRemoteFile){
				Utils.deleteRemoteFile(conn_, builtFile_);
			}
			
			if(lowDS_){
				try {
					Utils.deleteRemoteFile(conn_, lowDSLastBackupZip_);
					Utils.deleteLocalDir(lowDSDir_);
				} catch (IOException e) {}
			}
			conn_.close();
			return true;
		}
		return false;
	}
	
	/**
	 * Handles the event of a failed backup
	 * 
	 * @param delRemoteFile	boolean - Whether or not to delete the remote file upon termination
	 */
	private void handleFailure(String message, boolean delRemoteFile){
		System.out.println(message);
		
		try{
			if(lowDS_){
				try {
					Utils.deleteRemoteFile(conn_, lowDSLastBackupZip_);
					Utils.deleteLocalDir(lowDSDir_);
				} catch (IOException e) {}
			}else if(delRemoteFile){
				Utils.deleteRemoteFile(conn_, builtFile_);
			}
	
			if(conn_ != null){
				conn_.close();
			}
		}catch(Exception e){}
		
		status_ = Status.FAILED;
		percent_ = 0;
	}
}
