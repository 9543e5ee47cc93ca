/*
 * Helpers for a tool that backs up and restores remote cards over SSH with the ch.ethz.ssh2
 * library. Addresses and credentials come from a CustomerBackupParser. Before connecting, callers
 * can pin static ARP entries on the local machine and announce the local IPv4 and MAC addresses
 * over UDP; getCurrentRouterStatus shows the order: ARP setup, announce, connect, query, close.
 * Remote state is read through shell and awk one-liners whose printed output is parsed here, so a
 * command's output format and its parsing must change together. Files move by SCP, and backup file
 * lists are read from classpath resources and a manifest inside the backup zip.
 */
package com.welvevia.customerBackup;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Utils {
	// Holds file path for backup file list
	private static final String backupListPath_ = "BackupList";
	// Holds file path for restore file skip list
	private static final String restoreListPath_ = "SkipRestoreList";
	/**
	 * Scans /etc/rc.local for the first line that has no '#' and contains both CalSFd and pack,
	 * and prints the integer token that follows the word pack. It prints -1 if no line matches,
	 * and nothing else, so getRemotePackType can pass the output straight to parseInt.
	 */
	private static final String GET_APOLLO_PACK_CMD = "cat /etc/rc.local | awk '" +
		 			"BEGIN{found=0}" +
					"{if(!/#/&&/CalSFd/&&/pack/){" +
					"n=split($0,array,\" \");" +
					"for(i=1;i<=n;i++){" +
					"if(array[i]==\"pack\"){printf(\"%d\", array[i+1]);found=1;exit}}}}" +
					"END{if(!found){printf(\"-1\")}}'";
	/**
	 * Prints test's exit status, so the output is "0" only when the file exists; getRemotePackType
	 * trims it and compares it with 0.
	 */
	private static final String TEST_CALLISTO_V3 = "test -e /home/MasterControl/guardian/Audio.Config; " +
				"echo $?";
	private static final String GET_CALLISTO_V3_CMD = "cat /home/MasterControl/guardian/Audio.Config";
	private static final String TEST_CALLISTO_PACK = "test -e " +
				"/home/MasterControl/Sentinel/SentinelConfig.xml; echo $?";
	/**
	 * Finds the line matching <param type="fixed" value="pack"/>, splits the next line on double
	 * quotes and prints the fourth field. For a next line of <param type="int" value="3"/> the
	 * fields are <param type=, int, value=, 3 and />, so it prints 3. It prints -1 if the marker
	 * is never found or that line has fewer than five fields.
	 */
	private static final String GET_CALLISTO_PACK_CMD = "cat /home/MasterControl/Sentinel/" +
				"SentinelConfig.xml | awk 'BEGIN{found=0;pack=-1}" +
				"{if(found){n=split($0,array, \"\\\"\");if(n<5){exit};" +
				"pack=array[4];exit}else if(/<param type=\\\"fixed\\\" " +
				"value=\\\"pack\\\"\\/>/){found=1}}END{printf(\"%s\",pack)" +
				"}';";
	/**
	 * Counts lines, and on the line just after the first line containing <Name>MasterControl it
	 * splits on angle-bracket characters and prints the third field with no trailing newline.
	 */
	private static final String getMCSVersionCmd_ = "cat /home/MasterControl/MasterControl" +
				"/Application.xml | awk 'BEGIN{count=0;found=-1;}{if(count==found){split($0,version,/([><])*/)" +
				";printf(\"%s\",version[3]);exit}if($0~\"<Name>MasterControl\"){found=count+1;}count=count+1;}'";
	/**
	 * The getline loop leaves the last line of df output in $0, and field NF-2 counted from its
	 * end is the Available column. awk's %d keeps only the leading number of a value such as
	 * 12345K, so getRemoteFreeSpace receives a bare kilobyte count.
	 */
	private static final String fSpaceCmd_ = "df --block-size=K / | awk 'BEGIN{line=\"\"}" +
				"{while(getline==1){line=$0};field=NF-2;printf(\"%d\",$field)}'";
	/**
	 * The trailing space matters: each caller appends a subcommand and its arguments directly.
	 */
	private static final String baseDMDcmd_ = "/home/MasterControl/DataManagerD/datamanagerd ";
	public static final int ARP_Port = 49156;
	/**
	 * First three MAC octets; addCardARPtoLocalMachine appends ff and two octets taken from the
	 * card's IP.
	 */
	public static final String[] WelveviaMACBase = { "00", "0d", "07" };
	
	public static final String masterRouterFile = "/home/montana/Router/Geode/H2Router/MasterRouter1";
	public static final String trunkLinksFile = "/home/montana/trunk.xml";
	public static final String manifestFile = "BackupData.txt";
	
	/**
	 * Turns a code from getRemotePackType into a display name; 6, 7, 8 and any other unlisted
	 * value give the fallback string.
	 */
	public static String convertPackNumber(int number) {
		switch(number) {
		case 0:
			return "Apollo";
		case 1:
			return "Artemis Shine";
		case 2:
			return "Artemis Beam";
		case 3:
			return "Artemis Light";
		case 4:
			return "Summa 180";
		case 5:
			return "Summa 128";
		case 9:
			return "Artemis Ray";
		}
		
		return "Unknown Pack Type";
	}
	
	public static void addCardARPtoLocalMachine(String IP) throws IOException {
		addCardARPtoLocalMachine(IP, false);
	}
	
	public static void addCardARPtoLocalMachine(String IP, boolean UseNewMAC) throws IOException {
		String[] ipSplit = IP.split("[.]");
		boolean linux = true;
		
		String os = System.getProperty("os.name").toLowerCase();
		
		String sep;
		
		// Any other OS is treated as Windows, which wants dashes in the MAC and the interface
		// address as a final argument.
		if (os.contains("nux") || os.contains("nix")) {
			sep = ":";
		} else {
			sep = "-";
			linux = false;
		}

		ArrayList<String> dispNames = new ArrayList<String>();
		ArrayList<NetworkInterface> IFs = Collections.list(NetworkInterface.getNetworkInterfaces());	

		for (NetworkInterface IF : IFs) {
			if (IF.isUp() && !IF.isLoopback() && !IF.getInterfaceAddresses().isEmpty()) {
				// Only the first address of each interface is passed to the Windows arp as the
				// interface to use.
				dispNames.add(IF.getInterfaceAddresses().get(0).getAddress().getHostAddress());
			}
		}

		String[] hexStr = new String[3];
		
		for (int i = 1; i <= 3; i++) {
			// Zero-pads to two hex digits, e.g. octet 5 becomes "05", so each MAC group has a
			// fixed width.
			String s = Integer.toHexString(Integer.parseInt(ipSplit[i])).toUpperCase();
			hexStr[i-1] = (s.length() == 1 ? "0" + s : s);
		}
		
		String MAC = Utils.WelveviaMACBase[0] + sep + Utils.WelveviaMACBase[1] + sep + Utils.WelveviaMACBase[2] + sep + "ff" + sep + hexStr[1] + sep + (UseNewMAC ? hexStr[0] : hexStr[2]);
		
		for (String dispName : dispNames) {
			ProcessBuilder p;
			
			if (linux) {
				p = new ProcessBuilder("arp", "-s", IP, MAC);
			} else {
				p = new ProcessBuilder("arp", "-s", IP, MAC, dispName);
			}
			
			// Merges stderr into stdout so the loop below sees arp's error text.
			p.redirectErrorStream(true);
			
			Process proc = p.start();
			BufferedReader r = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			
			try {
				String line = r.readLine();
				
				while (line != null) {
					if (line.contains("Unknown host")) {
						// The first matching error line aborts, and the remaining interfaces are
						// not tried.
						throw new IOException(IP + " is an unknown host.");
					}
					
					if (line.contains("invalid hardware")) {
						throw new IOException(MAC + " is an invalid hardware address.");
					}
					
					line = r.readLine();
				}
			} finally {
				// Closing the streams and waiting for exit makes each arp finish before the next
				// starts; an interrupt is re-flagged, not swallowed.
				r.close();
				proc.getOutputStream().close();
				try {
					proc.waitFor();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/**
	 * For every interface that is up, non-loopback and has an address, sends one UDP datagram to
	 * IP on ARP_Port. The payload is 22 bytes: byte 0 is 12, bytes 1–4 the interface's last
	 * address, bytes 5–10 its MAC, and the rest zero. An interface whose last address is not IPv4,
	 * or whose MAC is not six bytes, sends nothing.
	 */
	public static void sendSetARPMessage(String IP) throws IOException {
		ArrayList<NetworkInterface> IFs = Collections.list(NetworkInterface.getNetworkInterfaces());
		
		for (NetworkInterface IF : IFs) {
			if (IF.isUp() && !IF.isLoopback() && IF.getInetAddresses().hasMoreElements()) {
				ArrayList<InetAddress> adds = Collections.list(IF.getInetAddresses());
				
				// Always use the last address of the interface
				InetAddress add = adds.get(adds.size() - 1);
				
				byte[] thisIP = add.getAddress();
				byte[] MAC = IF.getHardwareAddress();
				
				// Only use IPv4
				if (thisIP.length == 4 && MAC != null && MAC.length == 6) {
					byte[] data = new byte[22];
					data[0] = 12;
					
					System.arraycopy(thisIP, 0, data, 1, 4);
					System.arraycopy(MAC, 0, data, 5, 6);
					
					for (int i = 11; i < 22; i++) {
						data[i] = 0;
					}
					
					InetAddress address = InetAddress.getByName(IP);
					DatagramSocket socket = new DatagramSocket();
					try {
						DatagramPacket packet = new DatagramPacket(data, data.length, address, ARP_Port);
						socket.send(packet);
					} finally {
						socket.close();
					}
				}
			}
		}
	}
	
	/**
	 * Connects with the parser's timeout and password-authenticates. On a failed login the
	 * connection is closed before throwing, so the caller gets either an authenticated connection
	 * it must close or an exception.
	 */
	public static Connection connectToCard(String IP, CustomerBackupParser parser) throws IOException {
		Connection conn = new Connection(IP);
		conn.connect(null, 0, parser.getConnectionTimeOut());
		if (!conn.authenticateWithPassword(parser.getUsername(), parser.getPassword())) {
			conn.close();
			throw new IOException("Authentication failed.");
		}
		return conn;
	}
	
	public static Connection connectToMCS(CustomerBackupParser parser) throws IOException {
		return connectToCard(parser.getActiveMCSIPAddress(), parser);
	}
	
	/**
	 * Probes reachability first, so an absent inactive MCS fails within about 4 seconds instead of
	 * waiting out the SSH connect timeout.
	 */
	public static Connection connectToInActiveMCS(CustomerBackupParser parser) throws IOException {
		if (!isInactiveMCSPresent(parser)) {
			throw new UnknownHostException("Inactive MCS is not present.");
		}
		
		return connectToCard(parser.getInActiveMCSIPAddress(), parser);
	}
	
	public static Connection connectToRouter(CustomerBackupParser parser) throws IOException {
		return connectToCard(parser.getPrimaryRouterAddress(), parser);
	}
	
	public static Connection connectToSecondaryRouter(CustomerBackupParser parser) throws IOException {
		return connectToCard(parser.getSecondaryRouterAddress(), parser);
	}
	
	/**
	 * Each line that is not a comment must look like [packs]path. Splitting on brackets gives the
	 * text before '[', the pack list and the path, so anything other than three parts (a blank
	 * line included) throws. "*" matches any pack; otherwise the list holds comma-separated
	 * integers. For "[0, 4] /etc/x" with audioPack 4 the result gets "/etc/x". A pack listed twice
	 * adds the path twice, and a non-numeric pack throws NumberFormatException.
	 */
	public static ArrayList<String> getFileListPaths(boolean backup, int audioPack) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(Utils.class.getClassLoader().getResourceAsStream((backup ? backupListPath_ : restoreListPath_))));
			String tmp;
			ArrayList<String> paths = new ArrayList<String>();
			
			while ((tmp = reader.readLine()) != null) {
				if (!tmp.startsWith("#") && !tmp.startsWith("//")) {
					String[] splitted = tmp.split("[\\[\\]]");
					
					if (splitted.length != 3) {
						throw new IOException("Invalid " +
									  (backup ? "backup" : "restore") +
									  " file entry: " + tmp);
					} else if (splitted[1].equals("*")) {
						paths.add(splitted[2].trim());
					} else {
						String[] audioPacks = splitted[1].split(",");
						
						for (String pack : audioPacks) {
							String trimmed = pack.trim();
							
							if ((new Integer(trimmed)).intValue() == audioPack) {
								paths.add(splitted[2].trim());
							}
						}
					}
				}
			}
			
			return paths;
		} catch (IOException e) {
			// Rewraps every IOException, including the invalid-entry one above, with the resource
			// kind prepended.
			throw new IOException("Unable to read " +
					      (backup ? "backup" : "restore") +
					      " file in jar. " + e.getMessage());
		} finally {
			if (reader != null) { reader.close(); }
		}
	}
	
	public static void retrieveFile(Connection conn, String source, String dest) 
		  throws IOException {
		// dest must be an existing local directory; SCP puts the remote file inside it.
		if (new File(dest).isFile() || !new File(dest).exists()) {
			throw new IOException("Remote file copy destination \"" + dest + 
					      "\" must be a local directory.");
		} else {
			SCPClient scp = conn.createSCPClient();
			scp.get(source, dest);
		}
	}
		  
	public static void sendFile(Connection conn, String source, String dest) throws IOException {
		File src = new File(source);
		if (!src.isFile() || !src.canRead()) {
			throw new IOException("\"" + source + "\" must be a file and " +
					      "readable to send to remote location.");
		} else {
			SCPClient scp = conn.createSCPClient();
			scp.put(source, dest);
		}
	}
	
	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. The first failure
	 * throws, and anything not yet deleted is left in place.
	 */
	public static void deleteLocalDir(File path) throws IOException {
		if (path.isDirectory() && path.listFiles() != null && path.listFiles().length > 0) {
			for (File f : path.listFiles()) {
				deleteLocalDir(f);
			}
		}
		
		if (!path.delete()) {
			throw new IOException("Unable to delete " + path.getAbsolutePath());
		}
	}
	
	public static void deleteRemoteDir(Connection conn, String path) {
		/* If we don't get a successful execution, the directory either didn't exist
		 * or something happened. We don't really care either way.
		 */
		try {
			// Uses the 10-second default; any error or non-zero exit is ignored.
			Utils.executeRemoteCommand(conn, "rm -rf " + path);
		} catch (IOException e) {}
	}
	
	public static void deleteRemoteFile(Connection conn, String file) {
		/* If we don't get a successful execution, the file either didn't exist
		 * or something happened. We don't really care either way.
		 */
		try {
			Utils.executeRemoteCommand(conn, "rm -f " + file);
		} catch (IOException e) {}
	}
	
	/**
	 * Returns only regular files found recursively under path, not the directories themselves.
	 */
	public static ArrayList<File> listFiles(File path) throws IOException {
		if (!path.exists() || !path.canRead()) {
			throw new IOException(path.getAbsolutePath() + " is not accessible.");
		}
		
		ArrayList<File> list = new ArrayList<File>();
		
		listFilesRecurse(path.listFiles(), list);
		
		return list;
	}
	
	private static void listFilesRecurse(File[] files, ArrayList<File> totalList) {
		for (File file : files) {
			if (file.isDirectory()) {
				listFilesRecurse(file.listFiles(), totalList);
			} else {
				totalList.add(file);
			}
		}
	}
	
	public static boolean remoteFileExists(Connection conn, String file)
		throws IOException {
		// The file name sits in double quotes in the shell test. printf emits no newline, so the
		// result is exactly "1" or "0"; -f is false for directories.
		String cmd = "if [ -f \"" + file + "\" ]; then printf \"%d\" 1; else " + 
						 "printf \"%d\" 0; fi;";
		String result = executeRemoteCommandGetResult(conn, cmd);
		
		return (result.equals("1"));
	}
	
	/**
	 * Tries three sources in order. First the whole Audio.Config content, parsed as an integer.
	 * Then the pack value in SentinelConfig.xml. Last the rc.local entry, where a -1 answer
	 * becomes 0. A source only ends the search if its file exists and its value is not -1. Output
	 * that is not numeric throws NumberFormatException.
	 */
	public static int getRemotePackType(Connection conn) throws IOException {
		int type;
		int exitCode = Integer.parseInt(executeRemoteCommandGetResult(conn, TEST_CALLISTO_V3).trim());
		
		if (exitCode == 0) {
			type = Integer.parseInt(executeRemoteCommandGetResult(conn, GET_CALLISTO_V3_CMD).trim());
			
			if (type != -1) {
				return type;
			}
		}
		
		exitCode = Integer.parseInt(executeRemoteCommandGetResult(conn, TEST_CALLISTO_PACK).trim());
		
		if (exitCode == 0) {
			type = Integer.parseInt(executeRemoteCommandGetResult(conn, GET_CALLISTO_PACK_CMD));
		
			if (type != -1) {
				return type;
			}
		}
		
		type = Integer.parseInt(executeRemoteCommandGetResult(conn, GET_APOLLO_PACK_CMD));
		
		if (type == -1) {
			return 0;
		}
		
		return type;
	}
	
	public static String getRemoteMCSVersion(Connection conn) throws IOException {
		return executeRemoteCommandGetResult(conn, getMCSVersionCmd_);
	}
	
	public static long getRemoteFreeSpace(Connection conn) throws IOException {
		// Kilobytes available on the remote root filesystem.
		String spaceStr = executeRemoteCommandGetResult(conn, fSpaceCmd_);

		return Long.parseLong(spaceStr); 
	}
	
	public static String extractBackupDataMCSVersion(CustomerBackupParser parser) throws IOException {
		// Missing version is fatal, whereas a missing pack type below falls back to "Apollo".
		String version = readManifestValue(parser, "mcs_version");
		if (version == null) {
			throw new IOException("Unable to ascertain backup file MCS version, aborting.");
		}
		return version;
	}
	
	public static String extractBackupDataPackType(CustomerBackupParser parser) throws IOException {
		String packType = readManifestValue(parser, "pack_type");
		return packType == null ? "Apollo" : packType;
	}
	
	/**
	 * The value of the first manifest line that starts with key, or null if no line does.
	 */
	private static String readManifestValue(CustomerBackupParser parser, String key) throws IOException {
		// Reopens the backup zip on each lookup and always closes it in the finally block.
		ZipFile backup = new ZipFile(parser.getRestorationFile());
		try {
			ZipEntry dataFile = backup.getEntry(manifestFile);
			
			if (dataFile == null) {
				throw new ZipException("Unable to find backup manifest file, aborting.");
			}
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(backup.getInputStream(dataFile))
					);
			String line;
			
			while ((line = reader.readLine()) != null) {
				// Matches by prefix, then needs exactly one '=', so "mcs_version=3.1" yields
				// "3.1". An empty value or a value containing '=' is reported as malformed.
				if (line.startsWith(key)) {
					String[] splitted = line.split("=");
					if (splitted.length != 2) {
						throw new IOException("Malformed manifest file, aborting.");
					}
					reader.close();
					return splitted[1];
				}
			}
			
			reader.close();
			return null;
		} finally {
			backup.close();
		}
	}
	
	public static void executeRemoteCommand(Connection conn, String command) throws IOException {
		// Default timeout is 10000 ms.
		executeRemoteCommandWithTimeout(conn, command, 10000);
	}
	
	/**
	 * Waits up to timeout ms for an exit signal and throws if the timeout bit is set. An exit
	 * status of null, 0 or 255 counts as success, and any other status throws. The session is
	 * closed on every path, and the caught IOException is wrapped so its message is nested.
	 */
	public static void executeRemoteCommandWithTimeout(Connection conn, String command, int timeout) throws IOException {
		Session sess = null;
		try {
			sess = conn.openSession();
			sess.execCommand(command);
			int ret = sess.waitForCondition(ChannelCondition.EXIT_SIGNAL, timeout);
			if ((ret & ChannelCondition.TIMEOUT) > 0) {
				throw new IOException("\"" + command + "\" has timed out (" + 
									  timeout + "ms).");
			}
		} catch (IOException e) {
			if (sess != null) { sess.close(); }
			throw new IOException(e);
		} // End of try / catch block
		
		Integer sig = sess.getExitStatus();
		
		if (sig == null || sig.intValue() == 0 || sig.intValue() == 255) {
			sess.close();
		} else {
			sess.close();
			throw new IOException("\"" + command + "\" returned exit code " + sig);
		}
	}
	
	/**
	 * Starts the command and closes the session at once, with no exit status and no error
	 * reported.
	 */
	public static void executeRemoteCommandNoWait(Connection conn, String command) {
		Session sess = null;
		try {
			sess = conn.openSession();
			sess.execCommand(command);
		} catch (IOException e) {
			return;
		} finally {
			if (sess != null) { sess.close(); }
		}
	}
	
	/**
	 * StreamGobbler buffers both streams in the background, so reading stdout fully cannot stall
	 * on a full stderr. Output is stdout followed by stderr in one string, each byte cast to a
	 * char. After every byte it waits up to 10 s for exit; a timeout stops reading and, if it is
	 * the last wait, throws. Exit status is judged as in executeRemoteCommandWithTimeout.
	 */
	public static String executeRemoteCommandGetResult(Connection conn, String command) throws IOException {
		Session sess = null;
		String output = "";
		try {
			sess = conn.openSession();
			InputStream stdout = new StreamGobbler(sess.getStdout());
			InputStream stderr = new StreamGobbler(sess.getStderr());
			sess.execCommand(command);
			int s;
			int ret = 0;
			
			while ((s = stdout.read()) != -1) {
				output += (char)s;
				ret = sess.waitForCondition(ChannelCondition.EXIT_SIGNAL, 10000);
				if ((ret & ChannelCondition.TIMEOUT) > 0) {
					break;
				}
			}
			
			while ((s = stderr.read()) != -1) {
				output += (char)s;
				ret = sess.waitForCondition(ChannelCondition.EXIT_SIGNAL, 10000);
				if ((ret & ChannelCondition.TIMEOUT) > 0) {
					break;
				}
			}
			
			if ((ret & ChannelCondition.TIMEOUT) > 0) {
				throw new IOException("\"" + command + "\" has timed out (" + 
						  10000 + "ms).");
			}
		} catch (IOException e) {
			if (sess != null) { sess.close(); }
			throw new IOException(e);
		} // End of try / catch block

		Integer sig = sess.getExitStatus();
		
		if (sig == null || sig.intValue() == 0 || sig.intValue() == 255) {
			sess.close();
		} else {
			sess.close();
			throw new IOException("\"" + command + "\" returned exit code " + sig);
		}
		
		return output;
	}
	
	public static void killRemoteProcess(Connection conn, String pattern) throws IOException {
		// Runs pkill -9 only if pgrep finds a match, then checks again and throws if the process
		// survived.
		executeRemoteCommand(conn, "if [ \"`pgrep \"" + pattern + "\"`\" ]; then " + 
				 			       "`pkill -9 \"" + pattern + "\"`; fi");
		
		if (isRemoteProcessRunning(conn, pattern)) {
			throw new IOException("Unable to kill process \"" + pattern + "\"");
		}
	}
	
	public static boolean isRemoteProcessRunning(Connection conn, String pattern) throws IOException {
		String out;
		// The output must be exactly "1"; any stderr text appended by
		// executeRemoteCommandGetResult makes this false.
		out = executeRemoteCommandGetResult(conn, "if [ \"`pgrep \"" + pattern + "\"`\" ]; then " + 
										  					  "printf \"%s\" \"1\"; else " + 
										  					  "printf \"%s\" \"0\"; fi;");
		return (out.equals("1"));
	}
	
	public static boolean isInactiveMCSPresent(CustomerBackupParser parser) throws IOException {
		// Resolves the name to an address and probes reachability with a 4000 ms timeout; a failed
		// lookup throws rather than returning false.
		byte[] addB = InetAddress.getByName(parser.getInActiveMCSIPAddress()).getAddress();
		return InetAddress.getByAddress(addB).isReachable(4000);
	}
	
	public static boolean isActiveMCSPresent(CustomerBackupParser parser) throws IOException {
		byte[] addB = InetAddress.getByName(parser.getActiveMCSIPAddress()).getAddress();
		return InetAddress.getByAddress(addB).isReachable(4000);
	}
	
	public static boolean isSecondaryRouterPresent(CustomerBackupParser parser) throws IOException {
		byte[] addB = InetAddress.getByName(parser.getSecondaryRouterAddress()).getAddress();
		return InetAddress.getByAddress(addB).isReachable(4000);
	}
	
	public static boolean isPrimaryRouterPresent(CustomerBackupParser parser) throws IOException {
		byte[] addB = InetAddress.getByName(parser.getPrimaryRouterAddress()).getAddress();
		return InetAddress.getByAddress(addB).isReachable(4000);
	}
	
	// Returns an array of 2, element 0 = Primary, element 1 = Secondary
	public static Boolean[] getCurrentRouterStatus(CustomerBackupParser parser, boolean PriOnly, boolean SecOnly) throws IOException {
		// An element stays null when its router was skipped by the flags or its SSH connection
		// failed. Otherwise it is true when masterRouterFile exists on that router. PriOnly skips
		// the secondary and SecOnly skips the primary.
		Boolean[] result = new Boolean[2];
		
		result[0] = null;
		result[1] = null;
		
		// ARP entries and announcements for both switches and both routers are always sent,
		// whatever the flags; a failure here throws before any connection is tried.
		Utils.addCardARPtoLocalMachine(parser.getPrimarySwitchAddress(), false);
		Utils.addCardARPtoLocalMachine(parser.getSecondarySwitchAddress(), false);
		Utils.addCardARPtoLocalMachine(parser.getPrimaryRouterAddress(), false);
		Utils.addCardARPtoLocalMachine(parser.getSecondaryRouterAddress(), false);
		
		Utils.sendSetARPMessage(parser.getPrimarySwitchAddress());
		Utils.sendSetARPMessage(parser.getSecondarySwitchAddress());
		Utils.sendSetARPMessage(parser.getPrimaryRouterAddress());
		Utils.sendSetARPMessage(parser.getSecondaryRouterAddress());
		
		Connection pri = null;
		if (!SecOnly) {
			// A connection failure is swallowed, leaving pri null so result[0] stays null.
			try { pri = Utils.connectToRouter(parser); } catch (IOException e) {}
		}
		
		Connection sec = null;
		if (!PriOnly) {
			try { sec = Utils.connectToSecondaryRouter(parser); } catch (IOException e) {}
		}
		
		try {
			if (pri != null) { 
				result[0] = Utils.remoteFileExists(pri, Utils.masterRouterFile);
			}
			
			if (sec != null) {
				result[1] = Utils.remoteFileExists(sec, Utils.masterRouterFile);
			}
		} finally {
			closeSilently(pri);
			closeSilently(sec);
		}
		
		return result;
	}
	
	public static void pauseDMDBackup(Connection conn, String file, int timeout) throws IOException {
		// The same timeout value goes to datamanagerd as seconds and to the local wait as
		// milliseconds, e.g. 30 gives 30000 ms.
		Utils.executeRemoteCommandWithTimeout(conn, baseDMDcmd_ + "pause " + file + " " + 
					  timeout, timeout*1000);
	}
	
	public static void resumeDMDBackup(Connection conn, String file) throws IOException {
		Utils.executeRemoteCommand(conn, baseDMDcmd_ + "resume " + file);
	}
	
	public static void replaceDatabase(Connection conn, String existing, String replacement) throws IOException {
		Utils.executeRemoteCommand(conn, baseDMDcmd_ + "replace " + existing + " " + replacement);
	}
	
	/**
	 * Accepts null, and ignores any exception from close.
	 */
	public static void closeSilently(Connection connection) {
		try {
			if (connection != null) { connection.close(); }
		} catch (Exception e) {}
	}
}
