/*
 * Runs a standalone exchange with a socket peer on the local host. It loads the Spring context
 * from the classpath to obtain the KLV command factory, sends one set-data-source command, then
 * reads commands forever. It answers access-rights and data-source-update commands with success
 * replies.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateCmd;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateReply;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.klv.KlvSetAccessRightsCmd;
import com.welvevia.hydramanager.comms.klv.KlvSetAccessRightsReply;
import com.welvevia.hydramanager.comms.klv.KlvSetDataSourceCmd;

import java.net.InetAddress;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SocketTest {
    public static void main(String[] args) {
        ApplicationContext ctx = new ClassPathXmlApplicationContext("/spring-datasources.xml");

        try {
            KlvCommandFactory f = (KlvCommandFactory) ctx.getBean("klvCommandFactory");
            KlvSetDataSourceCmd c =
                (KlvSetDataSourceCmd) f.createCommand(KlvKey.KLV_SET_DATA_SOURCE);
            // The first program argument, if present, replaces the built-in connect string.
            c.setConnectString(args.length > 0 ? args[0] : "jdbc:firebirdsql:localhost/3050:/opt/firebird/Hydra2DB.fdb");
            c.setGatewayCommand("knob cheese");

            // Connects to the local host on port 49165 before anything is sent.
            TestClient tc = new TestClient(InetAddress.getLocalHost(), 49165);
            tc.send(c);

            // The loop has no exit condition. It ends only when a read, cast or send throws, which
            // lands in the catch below and returns from main.
            while (true) {
                KlvCommand cmd = tc.getCommand(f);
                System.out.println("Received " + cmd);

                // The access-rights reply is created from KLV_ACCESS_LIST_REPLY and cast to
                // KlvSetAccessRightsReply. It is sent on the same connection right after the
                // request is seen.
                if (cmd instanceof KlvSetAccessRightsCmd) {
                    KlvSetAccessRightsReply d =
                        (KlvSetAccessRightsReply) f.createCommand(KlvKey.KLV_ACCESS_LIST_REPLY);
                    d.setSuccess(true);
                    d.setMessage("It worked");
                    tc.send(d);
                    System.out.println("Sent " + d);
                }

                // Other command types are only printed and get no reply.
                if (cmd instanceof KlvDataSourceUpdateCmd) {
                    KlvDataSourceUpdateReply d =
                        (KlvDataSourceUpdateReply) f.createCommand(KlvKey.KLV_DATA_SOURCE_UPDATE_REPLY);
                    d.setSuccess(true);
                    d.setMessage("this worked as well");
                    tc.send(d);
                    System.out.println("Sent " + d);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

}
