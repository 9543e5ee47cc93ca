/*
 * Wraps a connected socket and starts a worker thread that runs the subclass's run method as soon
 * as it is constructed. The stream fields are taken from the socket up front. Closing sets a
 * closed flag, interrupts the worker and closes the socket; TcpClient's reconnect loop polls that
 * flag through isClosed. Repeated close calls return early unless a forced close is requested.
 */
package com.welvevia.hydramanager.comms.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

public abstract class TcpConnection implements Runnable {

    static Logger logger = Logger.getLogger(TcpConnection.class);

    Socket socket;
    public InputStream is;
    public OutputStream os;

    Thread worker;

    private boolean closed = false;

    /**
     * Set up the connection
     */
    public TcpConnection(Socket skt) throws Exception {

        socket = skt;
        is = skt.getInputStream();
        os = skt.getOutputStream();
        // Overrides interrupt only to log the thread name before delegating.
        worker = new Thread(this) {
            @Override
            public void interrupt() {
                if (logger.isDebugEnabled()) {
                    logger.debug("Worker Socket thread has been interupted... " + getName());
                }
                super.interrupt();
            }
        };
        // The random number only tells the worker threads apart in logs.
        worker.setName("TcpConnection " + Math.random());
        if (logger.isDebugEnabled()) {
            logger.debug("TcpConnection has been created ... " + getThreadName());
        }
        // The thread starts inside this constructor, so run can execute before a subclass
        // constructor has finished setting its own fields.
        worker.start();
    }

    /**
     * Call when comms is disconnected
     */
    public void close() {
        closeConnection(false);
    }

    public void closeConnection(boolean closeRedundantConnection) {

        try {
            // When closeRedundantConnection is true this early return is skipped, so the worker is
            // interrupted again and the socket is closed if it is still open.
            if (closed && !closeRedundantConnection) {
                if (logger.isDebugEnabled()) {
                    logger.debug("socket already been closed -->" + getThreadName());
                }
                return;
            }

            // The flag is set before the socket is touched, so isClosed reports true even if
            // closing then fails; any exception here is only logged.
            closed = true;
            worker.interrupt();
            if (!socket.isClosed()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Closing TCP socket... " + getSocketDetails() + ", "
                            + "worker thread " + getThreadName());
                    logger.debug("Should've killed socket..... ");
                }
                socket.close();
            }
        } catch (Exception e) {
            logger.error("Error closing socket: ", e);
        }
    }

    @Override
    public abstract void run();

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Get details of the socket
     * @return details of socket
     */
    public String getSocketDetails() {
        return socket.getInetAddress() + " port :" + socket.getPort()
        + " : local port : " + socket.getLocalPort();
    }

    /**
     * Is the remote address of the socket reachable within one second
     * @return true if the remote address can be reached
     */
    public boolean isReachable() {
        try {
            InetAddress addr = socket.getInetAddress();
            if (addr == null) {
                return false;
            }
            // Waits at most 1000 ms; any IOException counts as unreachable.
            return addr.isReachable(1000);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Has the connection been close
     */
    protected boolean isClosed() {
        return closed;
    }

    protected String getThreadName() {
        return worker != null ? worker.getName() : "NOT DEFINDED";
    }

}
