/*
 * Restores a customer backup zip onto the active and/or inactive MCS over SSH connections and then
 * reboots them. run drives one fixed sequence: check the selection and pack versions, stop the
 * remote services, repack the backup into a local temporary zip, check remote disk space and
 * delete the old directories. It then uploads and unzips the temporary zip at the remote root,
 * swaps in the database files, pushes trunk.xml to any routers and reboots. Another thread can
 * poll status_ and percent_ while run works, or call cancel, which takes effect only at the
 * checkCancel checkpoints. On failure or cancel, handleFailure or checkCancel reboots the rack and
 * closes both connections.
 */
package com.welvevia.customerBackup;

import ch.ethz.ssh2.Connection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class RestoreMode implements IBackup
{
    /**
     * Pairs the shell-quoted final path of a restored .nbk database with the quoted bkup_tmp path
     * it is unzipped to. handleNBK fills one for each database it renames, and unpackRemote hands
     * both paths to Utils.replaceDatabase.
     */
    private class nbkPath
    {
        public String dir;
        public String tmpDir;
    }
    
    /**
     * Connection to the active MCS. Outside GUI mode run opens it; in GUI mode run uses the one
     * given to the constructor.
     */
    private Connection conn_ = null;
    /**
     * Set from another thread by cancel and read only when checkCancel runs, so a cancel takes
     * effect at the next checkpoint, not at once.
     */
    private volatile boolean cancel_ = false;
    /**
     * Used only for the y/n prompt in validateMCSPackVersions when the backup's MasterControl
     * version differs from the remote one.
     */
    private final BufferedReader stdin_ = new BufferedReader(new InputStreamReader(System.in));
    private volatile Status status_ = Status.NOT_STARTED;
    private volatile int percent_;
    private final CustomerBackupParser parser_;
    /**
     * Pack type read from the active MCS, or from the inactive one when only that is restored. It
     * selects which path lists Utils.getFileListPaths returns, so it must be set before
     * prepareBackupFile and destroyExistingDirectories run.
     */
    private int audioPack_;
    /**
     * Local repacked zip that is uploaded to both machines. It is deleted after a successful
     * upload, or by handleFailure and checkCancel when they are asked to.
     */
    private File tmpZip_;
    private ArrayList<nbkPath> nbkList_;
    
    /**
     * The temporary zip is uploaded here and unzipped with -d here, so the relative entry names
     * land at their absolute paths.
     */
    private static final String remoteTmpFileLoc_ = "/";
    /**
     * Compared with "/" plus the entry name; in DB-only mode this is the only entry repacked.
     */
    private static final String H2DBname_ = "/opt/firebird/Hydra2DB.nbk";
    /**
     * Remote file that collects unzip output through >>; readOutputFile fetches it and deletes it
     * afterwards.
     */
    private static final String outputLogFile = "___restore_output___.txt";
    
    private Connection secondary_ = null;
    
    /**
     * Local copy of /home/montana/trunk.xml taken from the backup. It stays null when the backup
     * has no such entry, and then the router step is skipped.
     */
    private File trunk_ = null;
    
    public RestoreMode(CustomerBackupParser parser)
    {
        parser_ = parser;
    }
    
    /**
     * In GUI mode run skips its own connect step, so the active MCS is reached only through this
     * connection.
     */
    public RestoreMode(CustomerBackupParser parser, Connection conn)
    {
        parser_ = parser;
        conn_ = conn;
    }

    @Override
    public Status getStatus() 
    {
        return status_;
    }

    @Override
    public void run() 
    {
        // Reset at the start so the same instance can be run again after a cancel or failure.
        cancel_ = false;
        percent_ = 0;
        status_ = Status.RUNNING;
        // GUI mode skips the selection check, the console messages, the active connect and the
        // stdin version prompt.
        if(!parser_.isGUIMode())
        {
            if(!(parser_.willActiveBeRestored() || parser_.willInactiveBeRestored()))
            {
                handleFailure("Customer Restore - No cards selected for " +
                              "restoration, use the -active and/or -inactive flags.", false, false);
                return;
            }
            System.out.println("*NOTE* Be aware that the inactive MCS will become active after the reboot, " +
                               "and if there is no cable attached to it, you will lose connection to the rack.");
            System.out.println("Beginning customer restore...\n\tPress C to cancel: ");            

            if(parser_.willActiveBeRestored())
            {
                try
                {
                    System.out.print("Connecting...");
                    Utils.sendSetARPMessage(parser_.getActiveMCSIPAddress());
                    conn_ = Utils.connectToMCS(parser_);
                    System.out.println("\rConnected to " + parser_.getActiveMCSIPAddress());
                }
                catch(IOException e)
                {
                    handleFailure("Customer Restore - Unable to open remote session, aborting.  " + e.getMessage(), false, false);
                    return;
                }
                percent_ = 5;
                
                // validateMCSPackVersions has already reported, set the status and cleaned up on a
                // false result, so run only returns.
                if(validateMCSPackVersions(conn_, parser_) == false)
                    return;
            }
        }
        
        percent_ = 10;
        // No temporary zip exists yet, so the cancel path is told not to delete one.
        if(checkCancel(false))  return;
        
        if(parser_.willInactiveBeRestored())
        {
            try
            {
                Utils.sendSetARPMessage(parser_.getInActiveMCSIPAddress());
                if(!Utils.isInactiveMCSPresent(parser_))
                {
                    handleFailure("Customer Restore - Unable to find inactive MCS, aborting.", false, false);
                    return;
                }
                
                secondary_ = Utils.connectToInActiveMCS(parser_);
                // The inactive MCS gets the same version and pack check, but only outside GUI
                // mode.
                if(!parser_.isGUIMode() && !validateMCSPackVersions(secondary_, parser_))
                    return;
            }
            catch(IOException e)
            {
                handleFailure("Customer Restore - Unable to check if a redundancy MCS is connected, aborting.  " + e.getMessage(), false, false);
                return;
            }
        }
        
        try {
                // The services are stopped before anything is deleted, uploaded or unpacked. If
                // this fails, handleFailure still reboots the rack.
                stopRemoteProcesses();
        } catch (IOException e) {
            handleFailure("Customer Restore - Unable to stop remote process, the restore has not been " +
                          "performed, but your rack will need resetting.  " + e.getMessage(), false, false);
            return;
        }

        
        
        try
        {
            //are there enough drive space to copy up files on the remote host calculate SIZE of uploading files
            //then compute the free space on the remote HD
            if(parser_.willActiveBeRestored())
                audioPack_ = Utils.getRemotePackType(conn_);
            else
                audioPack_ = Utils.getRemotePackType(secondary_);

            // prepareBackupFile returns the kilobytes repacked into the temporary zip, to match
            // du -k. In DB-only mode it returns 0 because the database
            // entry's bytes are not counted, so both space checks below always pass.
            long uncompressedSize = prepareBackupFile();
            
            // Builds a bash script that totals du -k -s over every listed path that exists. Given
            // paths /a/ and /b, it starts ARRAY=("/a/" "/b" ) and prints only the bare number, so
            // Long.parseLong can read it.
            ArrayList<String> paths = Utils.getFileListPaths(true, audioPack_);
            String cmd = "ARRAY=(";
            for(String path : paths)
                cmd += "\"" + path + "\" ";
            
            cmd += ");ELEMENTS=${#ARRAY[@]};" +
                   "TOTAL=0;" +
                   "for ((i=0;i<$ELEMENTS;i++));" +
                   "do " +
                      "if [ -e \"${ARRAY[${i}]}\" ]; then " +
                      "TOTAL=$(($TOTAL+`du -k -s \"${ARRAY[${i}]}\" | " + 
                      "awk '{printf($1)}'`)); fi; " +
                   "done;" +
                   "printf $TOTAL";
            
            if(parser_.willInactiveBeRestored())
            {
                //get the size of the existing remote files in kilobytes
                long remoteSize = Long.parseLong(Utils.executeRemoteCommandGetResult(secondary_, cmd));
                long remoteSpace = Utils.getRemoteFreeSpace(secondary_);
                
                // Space taken by the existing files counts as free, since they will be replaced.
                // With 1000 free, 500 existing and 1400 needed, 1500 is at least 1400 and the
                // check passes.
                if((remoteSpace + remoteSize) < uncompressedSize)
                {
                    handleFailure("Customer Backup - Not enough inactive MCS " +
                                  "drive space to safely perform the restore, aborting.",
                                   true, false);
                    return;
                }
            }
            
            if(parser_.willActiveBeRestored())
            {
                //get the size of the existing remote files in kilobytes
                long remoteSize = Long.parseLong(Utils.executeRemoteCommandGetResult(conn_, cmd));
                long remoteSpace = Utils.getRemoteFreeSpace(conn_);
                if((remoteSpace + remoteSize) < uncompressedSize)
                {
                    handleFailure("Customer Backup - Not enough active MCS " +
                                  "drive space to safely perform the restore, aborting.",
                                   true, false);
                    return;
                }
            }
        }
        catch(IOException e)
        {
            // delTempFile is true because prepareBackupFile may already have created tmpZip_.
            handleFailure("Customer Restore - Unable to create backup temporary, aborting.  " + e.getMessage(), true, false);
            return;
        }
        
        percent_ = 30;
        // Checked after the temporary zip exists, so a cancel here deletes it.
        if(checkCancel(true))  return;
        
        if(!parser_.onlyRestoreDB())
        {
            try
            {
                // From here on the target directories are gone, so any later failure leaves the
                // machine without them until the unzip completes.
                destroyExistingDirectories();
            } 
            catch (IOException e) 
            {
                handleFailure("Customer Restore - Unable to destroy files and directories to be replace, " +
                              "reboot the MCS and try again.  " + e.getMessage(), true, false);
                return;
            }
        }

        percent_ = 40;
        try
        {
            // The same local zip goes to the inactive MCS first, then the active one. It is
            // deleted locally only after every selected upload has succeeded.
            if(parser_.willInactiveBeRestored())
            {
                System.out.print("Beginning transfer to inactive...");
                Utils.sendFile(secondary_, tmpZip_.getAbsolutePath(), remoteTmpFileLoc_);
            }
            if(parser_.willActiveBeRestored())
            {
                System.out.print("Beginning transfer to active...");
                Utils.sendFile(conn_, tmpZip_.getAbsolutePath(), remoteTmpFileLoc_);
            }
            
            System.out.println("\rTransfer complete.   ");
            tmpZip_.delete();
        }
        catch (IOException e) 
        {
            // The zip may already be on one machine, so the remote copies are removed as well.
            handleFailure("Customer Restore - Unable to send backup temporary file, aborting.  " + 
                          e.getMessage(), true, true);
            return;
        }

        percent_ = 60;
        try 
        {
            System.out.print("Unpacking backup file...");
            unpackRemote();
            System.out.println("Done.");
        }
        catch (IOException e) 
        {
            // The local zip was deleted after the upload, so only the remote copies are cleaned
            // up.
            handleFailure("Customer Restore - Unable to unpack backup file, aborting.  " + e.getMessage(), false, true);
            return;
        }
        percent_ = 90;
        // Router problems only print a message and never fail the restore. Each router present
        // gets trunk.xml and is told to reboot five seconds later, without waiting.
        if(trunk_ != null)
        {
            Connection routCon = null;
            try
            {
                if(Utils.isPrimaryRouterPresent(parser_))
                {
                    System.out.print("Updating primary router trunk links...");
                    Utils.addCardARPtoLocalMachine(parser_.getPrimaryRouterAddress());
                    Utils.sendSetARPMessage(parser_.getPrimaryRouterAddress());
                    routCon = Utils.connectToRouter(parser_);
                    Utils.sendFile(routCon, trunk_.getAbsolutePath(), "/home/montana/");
                    
                    Utils.executeRemoteCommandNoWait(routCon, "sleep 5;reboot;");
                    
                    System.out.println("Done");
                }
                
                if(Utils.isSecondaryRouterPresent(parser_))
                {
                    System.out.print("Updating secondary router trunk links...");
                    // The primary router's connection is closed before the variable is reused for
                    // the secondary router.
                    if(routCon != null)
                        routCon.close();

                    Utils.addCardARPtoLocalMachine(parser_.getSecondaryRouterAddress());
                    Utils.sendSetARPMessage(parser_.getSecondaryRouterAddress());
                    routCon = Utils.connectToSecondaryRouter(parser_);
                    Utils.sendFile(routCon, trunk_.getAbsolutePath(), "/home/montana/");

                    Utils.executeRemoteCommandNoWait(routCon, "sleep 5;reboot;");
                    System.out.println("Done");
                }
            }
            catch(IOException e)
            {
                System.out.println("Customer Backup - Unable to connect to the router and send trunk.xml, " +
                                   "please update the file manually. " + e.getMessage());
            }
            finally
            {
                if(routCon != null)
                    routCon.close();
                // The local trunk.xml copy is removed whether or not the routers were updated.
                trunk_.delete();
            }
        }
        
        System.out.print("Sending reset requests...");
        // The reboot requests go out before the connections are closed, since rebootRack sends
        // them over those connections.
        rebootRack();
        
        System.out.println("Sent");
        
        Utils.closeSilently(conn_);
        Utils.closeSilently(secondary_);
        
        System.out.println("Restoration completed successfully.");
        status_ = Status.FINISHED;
        percent_ = 100;
    }

    /**
     * Returns false once it has handled a failure or a cancel itself, so the caller only has to
     * stop. The remote version must start with numeric major and minor parts; for example "1.12.3"
     * gives major 1 and minor 12, which passes, while "1.9" is rejected.
     */
    private boolean validateMCSPackVersions(Connection conn, CustomerBackupParser parser)
    {
        String mcsVersion, packType;
        int major, minor;
        
        try
        {
            mcsVersion = Utils.getRemoteMCSVersion(conn);
            int audioPack = Utils.getRemotePackType(conn);
            packType = Utils.convertPackNumber(audioPack);
            String[] spl = mcsVersion.split("[.]");
            major = Integer.parseInt(spl[0]);
            minor = Integer.parseInt(spl[1]);
        }
        catch(IOException e)
        {
            handleFailure("Customer Restore - Unable to get remote MasterControl version or " + 
                    "rack Pack type, aborting.  " + e.getMessage(), false, false);
            return false;
        }
        
        if(checkCancel(false))
            return false;
        
        try
        {
            String bkMCS = Utils.extractBackupDataMCSVersion(parser);
            String bkRCL = Utils.extractBackupDataPackType(parser);
            
            //doesn't work on pre 1.10 MCS
            if(major < 1 || (major == 1 && minor < 10))
            {
                handleFailure("This software does not work on pre-1.10 MCS software versions, aborting.", false, false);
                return false;
            }
            
            // The pack type must match exactly, but a MasterControl version mismatch only asks the
            // user.
            if(!bkRCL.equals(packType))
            {
                handleFailure("Customer Restore - Backup file pack type does not match remote machine's, aborting.", false, false);
                return false;
            }
            
            if(!bkMCS.equals(mcsVersion))
            {
                System.out.println("The MasterControl application version does not match the remote version, proceed? (y/n)");
                
                String s;
                
                // An answer of y, an empty line or the end of input falls through to return true
                // and goes ahead. An answer of n cancels, closes only this connection and sends no
                // reboot. Any other text asks again.
                while((s = stdin_.readLine()) != null && s.isEmpty() == false)
                {
                    try { Thread.sleep(200); } catch(InterruptedException e) {}
                    
                    if(s.equals("y"))
                        break;
                    
                    if(s.equals("n"))
                    {
                        System.out.println("Customer restore cancelled.");
                        status_ = Status.CANCELLED;
                        conn.close();
                        return false;
                    }
                    else
                        System.out.println("\t Enter y or n only please.");
                }
                
                return true;
            }
        }
        catch(IOException e)
        {
            handleFailure("Customer Restore - Unable to get MasterControl version or rack Pack " + 
                    "type from backup file, aborting.  " + e.getMessage(), false, false);
            return false;
        }
        
        return true;
    }
    
    @Override
    public void cancel() 
    {
        cancel_ = true;
    }

    @Override
    public int getProgress() 
    {
        return percent_;
    }
    
    /**
     * Returns the kilobytes of entry data copied into tmpZip_, truncated, so 1,500,000 bytes gives
     * 1464. trunk.xml is saved locally whatever the mode, before the full-mode or DB-only
     * filtering.
     */
    private int prepareBackupFile() throws IOException
    {
        File bkup = new File(parser_.getRestorationFile());
        if(bkup.isDirectory() || !bkup.canRead())
            throw new IOException("Customer Restore - Cannot access backup file.");
        
        ArrayList<String> remFileList = Utils.getFileListPaths(false, audioPack_);
        System.out.println("Preparing backup file...");
        // The extension of the backup file name, if any, is replaced. /data/show.zip gives
        // /data/show_tmp.zip next to the original.
        int dot = bkup.getName().lastIndexOf('.');
        String tmpName = new File(bkup.getAbsoluteFile().getParentFile(), (dot < 0 ? bkup.getName() : bkup.getName().substring(0, dot)) + "_tmp.zip").getAbsolutePath();
        
        tmpZip_ = new File(tmpName);
        // The output stream is opened first, so it must be closed by hand if the backup cannot be
        // opened as a zip.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmpZip_));
        ZipFile inZip;
        try
        {
            inZip = new ZipFile(bkup);
        }
        catch(IOException ex)
        {
            out.close();
            throw ex;
        }
        
        try
        {
            int count = 0;
            long totalRead = 0;
            boolean trunkFound = false;

            nbkList_ = new ArrayList<nbkPath>();
            Enumeration<? extends ZipEntry> e = inZip.entries();
            while(e.hasMoreElements())
            {
                ZipEntry entry = e.nextElement();
                // The leading slash turns the relative entry name into the absolute remote path
                // that remFileList and H2DBname_ use.
                String entStr = "/" + entry.getName();
                String fileName = new File(entStr).getName();
                
                System.out.println("Entry name: " + entry.getName());
                
                
                if(entStr.equals("/home/montana/trunk.xml"))
                {
                    trunk_ = new File(getRestorationFileParent(), fileName);
                    FileOutputStream trOut = new FileOutputStream(trunk_);                 
                    InputStream in = inZip.getInputStream(entry);
                    byte[] buffer = new byte[1024];
                    int read;

                    while((read = in.read(buffer)) > 0)
                        trOut.write(buffer, 0, read);
                    
                    trOut.close();                    
                    trunkFound = true;
                }
                
                if(!parser_.onlyRestoreDB())
                {
                    // Entries on the path list are left out of the temporary zip. When verbose,
                    // trunk.xml on that list is reported as extracted, since it was saved locally
                    // just above.
                    if(remFileList.contains(entStr))
                    {
                        if(parser_.isVerbose())
                        {
                            if(entStr.equals("/home/montana/trunk.xml"))
                                System.out.println("\tExtracted trunk.xml");
                            else
                                System.out.println("\tRemoved " + entStr);
                        }
                        continue;
                    }
                    
                    String name = entry.getName();
                    // Database files are unpacked to a bkup_tmp path and recorded, not written
                    // straight over the live file.
                    if(fileName.endsWith(".nbk"))
                    {
                        name = handleNBK(name);
                    }

                    InputStream in = inZip.getInputStream(entry);
                    out.putNextEntry(new ZipEntry(name));
                    byte[] buffer = new byte[1024];
                    int read;

                    while((read = in.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, read);
                        totalRead += read;
                    }

                    out.closeEntry();
                    count++;
                    // count counts only copied entries, while inZip.size() counts every entry, so
                    // with 50 entries of which 40 are copied, progress stops at 10 + 16 = 26.
                    percent_ = 10 + (int)(20.0 * ((double)count / (double)inZip.size()));
                }
                else if(entStr.equals(H2DBname_))
                {
                    //we only want the hydra2 database restored
                    //extract and repack it out of the backup file
                    InputStream in = inZip.getInputStream(entry);
                    out.putNextEntry(new ZipEntry(handleNBK(entry.getName())));
                    
                    byte[] buffer = new byte[1024];
                    int read;
                    while((read = in.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    
                    out.closeEntry();
                    
                    // The loop stops early only when trunk.xml came before the database; if the
                    // database comes first, the scan goes on so that trunk.xml can still be found.
                    if(trunkFound)
                        break;
                }
            }
            
            // In DB-only mode handleNBK is called only for H2DBname_, so an empty list means the
            // backup lacks that database.
            if(parser_.onlyRestoreDB() && nbkList_.isEmpty())
            {
                throw new IOException("Hydra2 database not found.");
            }
            
            inZip.close();
            out.close();
            return (int)(totalRead / 1024);
        }
        catch(IOException e)
        {
            inZip.close();
            out.close();
            
            throw new IOException(e);
        }
    }
    
    /**
     * Only entries ending in "/" are treated as directories and deleted on each selected machine.
     * Progress moves from 30 to 40 in proportion to the whole path list, files included.
     */
    private void destroyExistingDirectories() throws IOException
    {
        if(parser_.onlyRestoreDB())
            return;
        int count = 0;
        ArrayList<String> paths = Utils.getFileListPaths(false, audioPack_);
        for(String path : paths)
        {
            if(path.endsWith("/") == false)
                continue;
            
            // The trailing slash is dropped from the root so it is not doubled, and with the root
            // "/" this leaves the path unchanged.
            String dir = remoteTmpFileLoc_.substring(0, remoteTmpFileLoc_.length() - 1) + path;
            if(parser_.willInactiveBeRestored())
            {
                Utils.deleteRemoteDir(secondary_, dir);
                if(parser_.isVerbose())
                    System.out.println("\tDeleted on inactive: " + dir);
            }
            if(parser_.willActiveBeRestored())
            {
                Utils.deleteRemoteDir(conn_, dir);
                if(parser_.isVerbose())
                    System.out.println("\tDeleted on active " + dir);
            }
            
            count++;
            percent_ = 30 + (int)(10.0 * ((double)count / (double)paths.size()));
        }
    }
    
    /**
     * Fetches the remote unzip log into the local directory dest, deletes it remotely, and reads
     * it from dest/outputLogFile. It returns the text with one newline per line and deletes the
     * local copy.
     */
    private String readOutputFile(Connection conn, String dest) throws IOException
    {
        Utils.retrieveFile(conn, remoteTmpFileLoc_ + outputLogFile, dest);
        Utils.deleteRemoteFile(conn, remoteTmpFileLoc_ + outputLogFile);
        File outputText = new File(dest + File.separator  + outputLogFile);

        String out = "";
        BufferedReader reader = new BufferedReader(new FileReader(outputText));
        String tmp = null;

        while((tmp = reader.readLine()) != null)
            out += tmp + "\n";

        reader.close();
        outputText.delete();
        return out;
    }
    
    private void unpackRemote() throws IOException
    {
        // unzip -o overwrites without asking, and the quoted paths keep spaces and quotes intact
        // in the shell.
        String cmd = "(unzip -o " + shellQuote(remoteTmpFileLoc_ + tmpZip_.getName()) + " -d " + shellQuote(remoteTmpFileLoc_) + ") >> " +
                     remoteTmpFileLoc_ + outputLogFile;
        
        if(parser_.willInactiveBeRestored())
        {
            // The log is cleared first because the command appends, so each machine's log holds
            // only this unzip.
            Utils.deleteRemoteFile(secondary_, remoteTmpFileLoc_ + outputLogFile);
            // The command may run for up to 240000 ms, four minutes.
            Utils.executeRemoteCommandWithTimeout(secondary_, cmd, 240000);
            String out = readOutputFile(secondary_, getRestorationFileParent());
            if(parser_.isVerbose())
                System.out.println("Unzipped on inactive:\n" + out);
        }
        
        if(parser_.willActiveBeRestored())
        {
            Utils.deleteRemoteFile(conn_, remoteTmpFileLoc_ + outputLogFile);
            Utils.executeRemoteCommandWithTimeout(conn_, cmd, 240000);
            String out = readOutputFile(conn_, getRestorationFileParent());
            if(parser_.isVerbose())
                System.out.println("Unzipped on active:\n" + out);
        }
        
        if(parser_.willInactiveBeRestored())
            Utils.deleteRemoteFile(secondary_, shellQuote(remoteTmpFileLoc_ + tmpZip_.getName()));
        
        if(parser_.willActiveBeRestored())
            Utils.deleteRemoteFile(conn_, shellQuote(remoteTmpFileLoc_ + tmpZip_.getName()));
        
        // Runs only after both unzips, so the bkup_tmp copies exist on every selected machine
        // before each database is replaced and its temporary file removed.
        for(nbkPath nbk : nbkList_)
        {
            if(parser_.willInactiveBeRestored())
            {
                Utils.replaceDatabase(secondary_, nbk.dir, nbk.tmpDir);
                Utils.deleteRemoteFile(secondary_, nbk.tmpDir);
            }
            if(parser_.willActiveBeRestored())
            {
                Utils.replaceDatabase(conn_, nbk.dir, nbk.tmpDir);
                Utils.deleteRemoteFile(conn_, nbk.tmpDir);
            }
        }        
    }
    
    /**
     * Local directory of the backup file; trunk.xml and the fetched unzip log are written there.
     */
    private String getRestorationFileParent()
    {
        return new File(parser_.getRestorationFile()).getAbsoluteFile().getParent();
    }
    
    /**
     * Returns true when a cancel was requested, after it has rebooted the rack, closed both
     * connections and optionally deleted tmpZip_. Callers pass false while tmpZip_ can still be
     * null.
     */
    private boolean checkCancel(boolean delTempFile)
    {
        if(cancel_)
        {
            System.out.println("Customer restore cancelled, rebooting rack.");
            status_ = Status.CANCELLED;
            percent_ = 0;
            rebootRack();
            if(conn_ != null)
                conn_.close();

            if(secondary_ != null)
                secondary_.close();

            if(delTempFile)
                    tmpZip_.delete();
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Remote zips are removed before the reboot is sent. Any exception in the cleanup, including
     * from a connection that is null, is swallowed, so the status always ends as FAILED with zero
     * progress.
     */
    private void handleFailure(String message, boolean delTempFile, boolean delRemoteTempFile)
    {
        System.out.println(message);
        if(delTempFile && tmpZip_ != null)
            tmpZip_.delete();
        try
        {
            if(delRemoteTempFile)
            {
                if(parser_.willInactiveBeRestored())
                    Utils.deleteRemoteFile(secondary_, shellQuote("/" + tmpZip_.getName()));
                if(parser_.willActiveBeRestored())
                    Utils.deleteRemoteFile(conn_, shellQuote("/" + tmpZip_.getName()));
            }
            rebootRack();
            
            conn_.close();
            if(secondary_ != null)
                secondary_.close();
        }
        catch(Exception e)
        {           
        }
        
        status_ = Status.FAILED;
        percent_ = 0;
    }
    
    /**
     * On each selected machine, inactive first, it kills MasterControl and datamanagerd and then
     * shuts down the Firebird server. Output without "shutdown completed" becomes an IOException.
     */
    private void stopRemoteProcesses() throws IOException
    {
        if(parser_.willInactiveBeRestored())
        {
            System.out.println("Stopping inactive processes.");
            Utils.killRemoteProcess(secondary_, "MasterControl");
            Utils.killRemoteProcess(secondary_, "datamanagerd");
            String out = Utils.executeRemoteCommandGetResult(secondary_, 
                                "/opt/firebird/bin/fbmgr.bin -shut -user sysdba -password PASSWORD_PLACEHOLDER");
            if(!out.contains("shutdown completed"))
                throw new IOException("Unable to stop firebird server on inactive: " + out);
        }
        
        if(parser_.willActiveBeRestored())
        {
            System.out.println("Stopping active processes.");
            Utils.killRemoteProcess(conn_, "MasterControl");
            Utils.killRemoteProcess(conn_, "datamanagerd");
            String out = Utils.executeRemoteCommandGetResult(conn_, 
                                "/opt/firebird/bin/fbmgr.bin -shut -user sysdba -password PASSWORD_PLACEHOLDER");
            if(!out.contains("shutdown completed"))
                throw new IOException("Unable to stop firebird server on active: " + out);
        }
    }
    
    /**
     * Expects at least one slash in the entry name. "opt/firebird/Hydra2DB.nbk" returns
     * "opt/firebird/bkup_tmp/Hydra2DB.nbk", and the pair is recorded with a leading slash and
     * shell quoting.
     */
    private String handleNBK(String nbkFilePath)
    {
        int lastInd = nbkFilePath.lastIndexOf("/");
        
        String path = nbkFilePath.substring(0, lastInd);
        String file = nbkFilePath.substring(lastInd);
        String tmpPath = path + "/bkup_tmp" + file;
        
        nbkPath nbk = new nbkPath();
        //not using File.separator since its the path to the remote machine,
        //and the remote machine is a Linux system                            
        nbk.dir = shellQuote("/" + nbkFilePath);
        nbk.tmpDir =  shellQuote("/" + tmpPath);

        nbkList_.add(nbk);
        return tmpPath;
    }
    
    /**
     * Wraps the string in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String s)
    {
        return "'" + s.replace("'", "'\\''") + "'";
    }
    
    /**
     * Neither call waits for a result. The inactive MCS reboots after an eight-second delay, the
     * active one at once.
     */
    private void rebootRack()
    {
        if(parser_.willInactiveBeRestored())
            Utils.executeRemoteCommandNoWait(secondary_, "sleep 8;reboot;");

        if(parser_.willActiveBeRestored())
            Utils.executeRemoteCommandNoWait(conn_, "reboot");        
    }
}
