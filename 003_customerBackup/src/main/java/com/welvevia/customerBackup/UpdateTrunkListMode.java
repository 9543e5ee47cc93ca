/*
 * Sends a replacement trunk list file to the primary router and, when one is detected, the
 * secondary router, as a task that can be cancelled. run resets progress, checks the file name in
 * console mode, connects to each router, then copies the file to every router it reached, moving
 * progress through 0, 25, 50 and 100. Status and progress are volatile so another thread can poll
 * getStatus and getProgress while run executes. cancel only sets a flag, which run checks once,
 * after the primary connection attempt. Cancellation and failure both record the outcome and close
 * any open connection.
 */
package com.welvevia.customerBackup;

import ch.ethz.ssh2.Connection;

import java.io.File;
import java.io.IOException;

public class UpdateTrunkListMode implements IBackup
{
    private final CustomerBackupParser parser_;
    /**
     * Primary router connection; one given to the constructor is closed and replaced when run
     * connects.
     */
    private Connection conn_ = null;
    /**
     * Set only when run detects the secondary router and connects to it.
     */
    private Connection conn2_ = null;
    /**
     * Written by cancel, read by checkCancel; run clears it on entry, so only a cancel issued
     * while run executes takes effect.
     */
    private volatile boolean cancel_ = false;
    private volatile Status status_ = Status.NOT_STARTED;
    private volatile int percent_;

    public UpdateTrunkListMode(CustomerBackupParser parser)
    {
        parser_ = parser;
    }

    /**
     * @param parser the parser to use
     * @param conn a connection for the primary router
     */
    public UpdateTrunkListMode(CustomerBackupParser parser, Connection conn)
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
    public int getProgress()
    {
        return percent_;
    }

    @Override
    public void run()
    {
        // Resetting here lets the same object be run again after a previous outcome.
        cancel_ = false;
        percent_ = 0;
        status_ = Status.RUNNING;

        // Make sure the file is correct.
        if (!parser_.isGUIMode())
        {
            System.out.println("*NOTE* Once this operation is complete, make sure the same trunk file is on all other\n" +
                    "networked racks, then reset all routers.\n" +
                    "No checking of the new file is performed.\n" +
                    "Beginning trunk list update...\n\tPress C to cancel: ");
            // Only console mode checks the name: "/tmp/trunk.xml" passes on Unix, while
            // "/tmp/mytrunk.xml" fails because it does not end with the separator followed by
            // "trunk.xml".
            if (!parser_.getRestorationFile().endsWith(File.separator + "trunk.xml"))
            {
                handleFailure("Trunk List Update - The new file must be named \"trunk.xml\", aborting.");
                return;
            }
        }

        try
        {
            // Try connecting to the primary router
            System.out.print("Connecting to primary...");
            // ARP entries for the router address are set up before the SSH connection is opened.
            Utils.addCardARPtoLocalMachine(parser_.getPrimaryRouterAddress());
            Utils.sendSetARPMessage(parser_.getPrimaryRouterAddress());
            if (conn_ != null)
            {
                conn_.close();
                conn_ = null;
            }
            conn_ = Utils.connectToRouter(parser_);
            System.out.println("\rConnected to " + parser_.getPrimaryRouterAddress());
        }
        catch (IOException e)
        {
            // Not fatal: the update goes on and may still reach the secondary router.
            System.out.println("Failed to connect to primary: " + e.getMessage());
        }

        if (checkCancel())
        {
            return;
        }

        percent_ = 25;

        // if the secondary router is present, connect to it as well
        try
        {
            System.out.print("Connecting to secondary...");
            Utils.addCardARPtoLocalMachine(parser_.getSecondaryRouterAddress());
            Utils.sendSetARPMessage(parser_.getSecondaryRouterAddress());
            if (Utils.isSecondaryRouterPresent(parser_))
            {
                conn2_ = Utils.connectToSecondaryRouter(parser_);
                System.out.println("\rConnected to " + parser_.getSecondaryRouterAddress());
            }
            else
            {
                System.out.println("Secondary router not found.");
                // Without a secondary and without a primary connection there is nowhere to send
                // the file.
                if (conn_ == null)
                {
                    handleFailure("Trunk List Update - Unable to connect to any router, aborting");
                    return;
                }
            }
        }
        catch (IOException e)
        {
            // An error while probing the secondary aborts only if the primary is also unavailable.
            if (conn_ == null)
            {
                handleFailure("Trunk List Update - Unable to check if a secondary router is connected, aborting.  " + e.getMessage());
                return;
            }
            else
            {
                System.out.println("Failed to connect to secondary: " + e.getMessage());
            }
        }

        percent_ = 50;

        if (conn_ != null)
        {
            // transfer the file to the primary router
            try
            {
                System.out.print("Transferring to primary router...");
                // Both routers receive the same local file in the same remote directory.
                Utils.sendFile(conn_, parser_.getRestorationFile(), "/home/montana/");
                System.out.println("Done");
                conn_.close();
            }
            catch (IOException e)
            {
                handleFailure("Trunk List Update - Unable to send the file to the primary router, aborting.  " + e.getMessage());
                return;
            }
        }
        // Reached only if the primary transfer succeeded or was skipped, since a primary failure
        // returns first.
        if (conn2_ != null)
        {
            try
            {
                // transfer the file to the secondary router
                System.out.print("Transferring to secondary router...");
                Utils.sendFile(conn2_, parser_.getRestorationFile(), "/home/montana/");
                System.out.println("Done");
                conn2_.close();
            }
            catch (IOException e)
            {
                handleFailure("Trunk List Update - Unable to send the file to the secondary router, aborting.  " + e.getMessage());
                return;
            }
        }

        System.out.println("Trunk list update completed successfully.");
        percent_ = 100;
        status_ = Status.FINISHED;
    }

    @Override
    public void cancel()
    {
        cancel_ = true;
    }

    /**
     * Returns true after marking the task cancelled and closing connections; the caller must
     * return at once.
     */
    private boolean checkCancel()
    {
        if (cancel_)
        {
            System.out.println("Trunk update cancelled.");
            status_ = Status.CANCELLED;
            percent_ = 0;
            //close connections if they are open
            if (conn_ != null)
            {
                conn_.close();
            }
            if (conn2_ != null)
            {
                conn2_.close();
            }
            return true;
        }
        return false;
    }

    /**
     * Records FAILED with zero progress and closes any connection; every caller returns right
     * after calling it.
     */
    private void handleFailure(String message)
    {
        System.out.println(message);
        status_ = Status.FAILED;
        percent_ = 0;
        //close connections if they are open
        if (conn_ != null)
        {
            conn_.close();
        }
        if (conn2_ != null)
        {
            conn2_.close();
        }
    }
}
