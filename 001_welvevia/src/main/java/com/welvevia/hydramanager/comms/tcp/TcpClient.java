package com.welvevia.hydramanager.comms.tcp;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * TcpClient implemented as a runnable thread will try to set up a new connection, after waiting
 * TCP_CONNECTION_TIMEOUT, whenever there is no connection or the current one has been closed.
 *
 */
public abstract class TcpClient implements Runnable {
    static Logger logger = Logger.getLogger(TcpClient.class);
    /** How long we wait until we try to connect back */
    private static final int TCP_CONNECTION_TIMEOUT = 200;

    /** True if the connection has been closed or not yet set up */
    boolean hasBeenClosed = true;

    int portNum;
    String host;
    Thread worker = null;
    Socket clientSock;

    protected TcpConnection connection = null;

    private final ReentrantLock lock;

    /**
     * Initilize tcp client
     * @param host
     * @param portNum
     */
    public TcpClient(String host, int portNum) {
        this.portNum = portNum;
        this.host = host;
        // Fair lock: waiting threads acquire it in arrival order.
        lock = new ReentrantLock(true);
    }

    /**
     * Start or killed Tcp client immediate base on the 'b'.
     * @param b
     * @throws ConnectException
     * @throws IOException
     * @throws SocketException
     */
    public synchronized void setStartClient(boolean b, String newHost)
            throws ConnectException, IOException, SocketException {
        if (logger.isInfoEnabled()) {
            logger.info("setStartClient called " + b);
        }
        if (b) {
            // This check only chooses what gets logged. The close decision below is separate.
            if ((clientSock != null) && (host.equalsIgnoreCase(newHost))) {
                if (logger.isInfoEnabled()) {
                    logger.info("clientSock --> , " + clientSock.getInetAddress());
                    logger.info("clientSock --> , isClosed" + clientSock.isClosed());
                    logger.info("clientSock --> , isBound" + clientSock.isBound());
                }
            } else {
                if (logger.isInfoEnabled()) {
                    logger.info("clientSock --> , null");
                }
            }

            // An existing socket is marked closed and closed before the new one replaces it.
            if ((clientSock != null) && (clientSock.isBound())) {
                if (logger.isInfoEnabled()) {
                    logger.info("client socket already connected , disconnecting");
                }
                hasBeenClosed = true;
                clientSock.close();
            }
            host = newHost;
            clientSock = new Socket(host, portNum);
            // Zero timeout: reads on this socket block with no limit.
            clientSock.setSoTimeout(0);
            // Thread to deal with getting connection and holding it OK.
            lock.lock();
            try {
                connection = createConnection(clientSock);
                hasBeenClosed = false;
            } finally {
                lock.unlock();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("clientSock.connect() --> "
                        + clientSock.getInetAddress() + " port --> "
                        + clientSock.getPort() + " : local port "
                        + clientSock.getLocalPort());
            }
        } else { // enable = false
            clearConnection();
            // A close failure is logged, and the field is still cleared in finally.
            try {
                if (clientSock != null) {
                    clientSock.close();
                }
            } catch (IOException e) {
                logger.error("Error closing ClientSocket: " + e);
            } finally {
                clientSock = null;
            }
        }
    }

    /**
     * Not implemented, only logs a warning.
     * @param b
     */
    public synchronized void setEnabled(boolean b) {
        if (logger.isEnabledFor(Level.WARN)) {
            logger.warn("Method not implemented");
        }
    }

    /**
     * Loop forever, setting up a new connection whenever there is none or the current one has been closed.
     */
    @Override
    public void run() {
        // Never returns. It waits TCP_CONNECTION_TIMEOUT (200 ms) before each attempt and rebuilds
        // the connection over a new socket to host whenever it is missing or closed.
        while (true) {
            // will only try connect when there is a need to.
            while (connection == null || connection.isClosed()) {
                try {
                    // An interrupt only cuts the wait short. The loop carries on.
                    Thread.sleep(TCP_CONNECTION_TIMEOUT);
                } catch (InterruptedException ex) {

                }
                try {
                    clientSock = new Socket(host, portNum);
                    if (logger.isDebugEnabled()) {
                        logger.debug("clientSock.connect() --> "
                                + clientSock.getInetAddress() + " port --> "
                                + clientSock.getPort() + " : local port "
                                + clientSock.getLocalPort());
                    }
                    // Any failure is logged and the client marked closed, so the next pass
                    // retries.
                    setupConnection(clientSock);
                } catch (Exception e) {
                    logger.error("Error creating new Connection: " + e);
                    hasBeenClosed = true;
                }
            }

        }
    }

    /**
     * Clear old and reset new connection.
     * @param skt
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
                logger.debug("Creating new connection  --> "
                        + skt.getInetAddress() + " port --> " + skt.getPort()
                        + " : local port " + skt.getLocalPort());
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
            logger.error("clearConnection connection hasBeenClosed--> " + hasBeenClosed,
                                                                                 new Exception());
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
