package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.tcp.TcpException;
import com.welvevia.hydramanager.domain.DataSourceProperties;
import com.welvevia.hydramanager.service.impl.DmdMsgServiceImpl;
import com.welvevia.hydramanager.service.impl.RouterVPBTreeTableEntryManagerImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.SimpleTransactionStatus;

public class SqlManagerTest {

    /** A commit that the DMD never answers fails with TcpException when the wait (5 s) is over. */
    @Test
    public void commitWithoutReplyFromTheDmdFails() throws Exception {
        // a DMD that takes the link and never answers, on a loopback address of its own (the stand-in has 127.0.0.1)
        try (ServerSocket silentDmd = new ServerSocket(DmdMsgServiceImpl.DMD_PORT, 5, InetAddress.getByName("127.0.0.2"))) {
            // The host in the URL is the address the silent socket listens on.
            String url = "jdbc:firebirdsql:127.0.0.2/3050:/silent.fdb";
            DataSourceProperties properties = new DataSourceProperties();
            properties.setUrl(url);
            DmdMsgServiceImpl dmd = new DmdMsgServiceImpl();
            // The collaborators are set before startNewConnection, which opens the link.
            dmd.setKlvCommandFactory(new KlvCommandFactory());
            dmd.setDataSourceProperties(properties);
            dmd.setRouterVPBTreeTableEntryManager(new RouterVPBTreeTableEntryManagerImpl());
            dmd.startNewConnection(url);

            // Each new transaction gets a fresh, empty TransactionStatementCollection to hold its
            // queued statements.
            SqlManager sqlManager = new SqlManager() {
                @Override
                protected TransactionStatementCollection createStatements() {
                    return new TransactionStatementCollection();
                }
            };
            sqlManager.setMsgService(dmd);
            // This one status object is the key for the transaction opened, filled and committed
            // below.
            TransactionStatus status = new SimpleTransactionStatus();
            sqlManager.addNewTransaction(status, new DefaultTransactionDefinition());
            sqlManager.addUpdate("update tree_table set name = 'x' where nodeid = 1", new ArrayList<byte[]>(), status);
            try {
                // Waits for a database reply that never comes; fail() is reached only if the
                // commit returns normally.
                sqlManager.commitTransaction(status);
                fail();
            } catch (TcpException e) {
                // The message is passed as the assertion text, so a TcpException raised for some
                // other cause shows its reason in the report.
                assertTrue(e.getMessage(), e.getMessage().contains("KlvDatabaseResponseReply"));
            }
        }
    }
}
