package com.welvevia.hydramanager.comms.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TcpClientTest {

    /** Stays open after the test, so the client's loop, which never returns, ends up connected and quiet. */
    private static ServerSocket server;

    /** When the far end drops the link, the client's own loop connects again. */
    @Test(timeout = 10000)
    public void aDroppedConnectionIsMadeAgain() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        TcpClient client = new TcpClient("127.0.0.1", server.getLocalPort()) {
            @Override
            public TcpConnection createConnection(Socket skt) {
                try {
                    return new TcpConnection(skt) {
                        @Override
                        public void run() {
                            try {
                                while (is.read() != -1) {
                                }
                            } catch (IOException e) {
                            }
                            close();
                        }
                    };
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        client.setStartClient(true, "127.0.0.1");
        Thread loop = new Thread(client);
        loop.setDaemon(true);
        loop.start();
        server.accept().close();
        server.accept().close();
    }
}
