package com.welvevia.hydramanager.comms.tcp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * TcpServer implemented as a runnable thread will wait in a blocking call until a connection is made by the client.
 * Each newly accepted connection replaces the previous one.
 *
 */
public abstract class TcpServer implements Runnable {
    static Logger logger = Logger.getLogger(TcpServer.class);

    /** True if the connection has been closed or not yet set up */
    boolean hasBeenClosed = true;

    int portNum;
    Thread worker = null;
    ServerSocket srvr;

    TcpConnection connection = null;

    private final ReentrantLock lock;

    /**
     * Initilize the server as portNum.
     * @param portNum
     */
    public TcpServer(int portNum) {
        this.portNum = portNum;
        // Fair lock: waiting threads acquire it in arrival order.
        lock = new ReentrantLock(true);
    }

    /**
     *
     * Set the Server state immediate by restarted or killed base on the valueb.
     * @param b value used as instruction to start or kill the server immediately.
     */
    public synchronized void setEnabled(boolean b) {
        if (logger.isInfoEnabled()) {
            logger.info("setEnabled called " + b);
        }
        if (b) {
            // Enabling again while a worker exists does nothing.
            if (worker == null) {
                // Start the server
                try {
                    if (srvr == null) {
                        if (logger.isInfoEnabled()) {
                            logger.info("srvr --> , null");
                        }
                    } else {
                        if (logger.isInfoEnabled()) {
                            logger.info("srvr --> , " + srvr.getInetAddress());
                            logger.info("srvr --> , isClosed" + srvr.isClosed());
                            logger.info("srvr --> , isBound" + srvr.isBound());
                        }
                    }
                    // A still-bound listener is marked closed and released before a new one is
                    // bound.
                    if ((srvr != null) && (srvr.isBound())) {
                        if (logger.isInfoEnabled()) {
                            logger.info("server already connected , disconnecting");
                        }
                        hasBeenClosed = true;
                        srvr.close();
                    }
                    srvr = new ServerSocket(portNum);
                    // Zero timeout: accept blocks until a client connects.
                    srvr.setSoTimeout(0);

                    worker = new Thread(this);
                    worker.setName("TcpServer-" + Math.random());
                    worker.start();
                } catch (Exception e) {
                    logger.error("Error starting TcpServer: ", e);
                } // try
            } // if (worker==null)
        } else { // b==false
            if (worker != null) {
                // Stop the server
                try {
                    // An interrupt alone does not unblock accept. Closing the listener makes
                    // accept throw. Both fields are cleared even if close fails.
                    worker.interrupt();
                    srvr.close();
                } catch (IOException e) {
                    logger.error("Error closing TcpServer: " + e);
                } finally {
                    srvr = null;
                    worker = null;
                } // try
            }
        }
    }

    /**
     * Loop until interrupted accepting connections and creating a connection for each; an Exception is logged and marks the
     * connection as closed.
     */
    @Override
    public void run() {

        // Returns once the thread is interrupted. Each accepted socket replaces the current connection. Failures are logged
        // and mark the connection closed.
        while (!Thread.currentThread().isInterrupted()) {
            try {

                Socket skt = srvr.accept();
                if (logger.isDebugEnabled()) {
                    logger.debug("srvr.accept() --> " + skt.getInetAddress() + " port --> "
                            + skt.getPort() + " : local port " + skt.getLocalPort());
                }
                setupConnection(skt);
            } catch (Exception e) {
                logger.error("Error creating new Connection: " + e);
                hasBeenClosed = true;
            }
        }
    }

    /**
     * Clear old and reset new connection.
     * @param skt accepted socket for the new connection.
     * @throws Exception
     */
    private void setupConnection(Socket skt) throws Exception {
        // clearConnection takes this same lock. That is allowed because the lock is reentrant.
        lock.lock();
        try {
            if (connection != null) {
                clearConnection();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Creating new connection  --> " + skt.getInetAddress() + " port --> "
                        + skt.getPort() + " : local port " + skt.getLocalPort());
            }
            // Create the Connection object for this socket
            connection = createConnection(skt);

            hasBeenClosed = false;
        } finally {
            lock.unlock();
        }

    }

    public TcpConnection getConnection() {
        return connection;
    }

    /**
     * Close the connection if still open, mark it closed and drop it.
     */
    public void clearConnection() {
        lock.lock();
        try {
            // Logged at error with a new Exception so the caller's stack trace is recorded.
            logger.error("clearConnection connection hasBeenClosed--> " + hasBeenClosed, new Exception());
            // The connection is closed only when still marked open. The reference is dropped
            // either way.
            if (!hasBeenClosed) {
                connection.close();
                hasBeenClosed = true;
            }
            connection = null;
        } finally {
            lock.unlock();
        }
    }

    public abstract TcpConnection createConnection(Socket skt);

    public boolean isConnectionOpen() {
        return !hasBeenClosed;
    }

}
