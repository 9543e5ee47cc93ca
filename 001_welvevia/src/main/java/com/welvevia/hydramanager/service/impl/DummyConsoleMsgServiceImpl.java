package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvBuffer;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOFollowsConsole;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOSetSampleRate;
import com.welvevia.hydramanager.comms.klv.KlvReader;
import com.welvevia.hydramanager.comms.klv.RouterStatusCommand;
import com.welvevia.hydramanager.comms.tcp.TcpConnection;
import com.welvevia.hydramanager.comms.tcp.TcpServer;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.DmdCommsFailureException;
import com.welvevia.hydramanager.domain.ActiveRouter;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.TcpEndPoint;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

/**
 * Mock-up console message service for developer mode: it accepts a control connection,
 * passes received commands to its listeners and only logs what it is asked to send.
 * <p/>
 */

public class DummyConsoleMsgServiceImpl extends ConsoleMsgServiceImpl implements
        ConsoleMsgService, MsgListener, InitializingBean{

	static Logger logger = Logger.getLogger(DummyConsoleMsgServiceImpl.class);



    /**
     * Server endpoint on the given port; each accepted socket becomes a TcpConnection that feeds
     * the shared listeners.
     */
    class KlvServer extends  TcpServer implements TcpEndPoint
    {
        /**
         * Creates a serversocket connection at the portnum specified
         * @param portNum
         */
       KlvServer(int portNum)
        {
            super(portNum);
        }

        /**
         * Creates the connection that handles an accepted socket.
         * 
         * @param socket
         * @return
         */
        public TcpConnection createConnection(final Socket socket)
        {
            try {
				return new TcpConnection(socket) {
                    
                    // Blocks in waitForInitialise before any listener is told anything, then gives
                    // every listener a RouterStatusCommand naming the secondary router. The socket
                    // is closed right after the first processKlv pass, so the loop body runs once
                    // per connection, and a read IOException is only printed.
                    public void run()
                    {
                    	    
                        // report the secondary router as active to the listeners
                        waitForInitialise();
                        RouterStatusCommand command = new RouterStatusCommand(ActiveRouter.SECONDARY);
                        for (MsgListener l : listeners) {
                            l.commandReceived(command);
                        }
                    	
                        while(!socket.isClosed())
                        { 
                            try {
                                processKlv();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                socket.close();
                            } catch (IOException e) {
                                logger.warn("Error closing KlvServer connection: ", e);
                            }
                        }
                    }
                };

            } catch (Exception e) {
                logger.error("Error creating KlvServer connection: ", e);
            }

            return null;
 }
        /**
         * Reads commands from the connection and passes each to the listeners.
         * @throws IOException
         */
        private void processKlv() throws IOException
        {
            // Each command goes to every listener in turn. No lock is taken, and a listener
            // exception is not caught, so it ends the pass.
            KlvReader kr = new KlvReader(getConnection().is);

            KlvBuffer buf;
            while ((buf = kr.read()) != null) {

                KlvCommand c = klvCommandFactory.createCommand(buf);
                for (MsgListener l : listeners) {
                    l.commandReceived(c);
                }
            }
        }
        /**
         * Writes only when a connection exists; a missing connection or write failure is just
         * logged. The service's own send below does not use this method.
         */
        public void send(KlvCommand cmd)
        {
            if (getConnection() != null)
            {
                try
                {
                    cmd.write(getConnection().os);
                } catch (IOException e)
                {
                    logger.warn("Error writing command: ", e);
                }
            } else
            {
                logger.warn("Cannot send because no connection has been established");
            }
        }

    }

    /**
     * Fixed answer: the mock always reports the router as reachable, as isEnabled always reports
     * listening.
     */
    public boolean isRouterReachable() {
        return true;
    }
	
	void changeActiveRouter(ActiveRouter router) {
		setActiveRouter(router);
	}
	/** 
	 * Signifies is the msg service is still listening for connections 
	 * @return
	 */
	public boolean isEnabled() {
		return true;
	}
    
    /**
     * Builds the server on the inherited SERVER_PORT and registers this service as a listener, so
     * commandReceived logs every command the listeners get, including the start-up router status.
     */
    public DummyConsoleMsgServiceImpl()
    {
    	endPoint = new DummyConsoleMsgServiceImpl.KlvServer(SERVER_PORT);
        addMsgListener(this);
    }

    /**
     * adds a Msglistener to this MsgService
     *
     * @param l
     */
    public synchronized void addMsgListener(MsgListener l)
    {
    	super.addMsgListener(l);
    }

    public synchronized void removeMsgListener(MsgListener l)
    {
    	super.removeMsgListener(l);
    }


    /**
     * Enables or disables the endpoint that accepts the control connection
     *
     * @param b
     */
    public synchronized void setListening(boolean b)
    {
    	endPoint.setEnabled(b);
    }

    /**
     * Only logs the command; nothing is sent
     */
    public void send(KlvCommand cmd)
    {
        logger.warn("DummyConsoleMsgServiceImpl.send (" + cmd +") called");
    }
    
	
	/**
	 * Only logs; neither the data source nor any connection changes.
	 */
	public void setDataSource(final String connectionString,String gatewayCommand,boolean autocloseenabled){
		logger.warn("DummyConsoleMsgServiceImpl.setDataSource(" +connectionString +"," +gatewayCommand + ") called");
		
	}
	

	 public void commandReceived(KlvCommand cmd) {
		logger.warn("Command received: " + cmd);		 
	 }

    /**
     * Returns the klvcommand factory
     * @return
     */

    public KlvCommandFactory getKlvCommandFactory() {
		return klvCommandFactory;
	}

    /**
     * Sets the klvcommandFactory for this msgsvc
     * @param klvCommandFactory
     */
	public void setKlvCommandFactory(KlvCommandFactory klvCommandFactory) {
		this.klvCommandFactory = klvCommandFactory;
	}


	public String getDataSourceUrl() {
		return "See spring config";
	}
	
	
	public String getTcpConnectionString(){
		TcpConnection conn = endPoint.getConnection();
		
		if(conn!=null){
			return conn.getSocketDetails();
		}else{
			return "No server connection available";
		}
	}

    @Override
    public <T extends KlvCommand> T sendBlockingCommand(BlockableSendBehaviour blockableSendBehaviour) {
        logger.warn("DummyConsoleMsgServiceImpl sendBlockingCommand");

        return null;
    }

    @Override
    public void sendNonBlockingCommand(NonBlockableSendBehaviour nonBlockableSendBehaviour) {

        logger.warn("DummyConsoleMsgServiceImpl sendNonBlockingCommand");
        // The command is built with the shared factory. Only set-sample-rate and follows-console
        // commands are passed back to the listeners; any other type is built and then dropped.
        KlvCommand klvCommand = nonBlockableSendBehaviour.createSendCommand(klvCommandFactory);

        generateMockUpCommands(klvCommand);

    }

    private void generateMockUpCommands(KlvCommand klvCommand){

        if ( klvCommand instanceof  KlvH2OIOSetSampleRate){
            sendCommandToListeners(klvCommand);
        }else if (klvCommand instanceof KlvH2OIOFollowsConsole){
            sendCommandToListeners(klvCommand);
        }


    }

    private void sendCommandToListeners(KlvCommand klvCommand) {
        for (MsgListener l : listeners) {
            l.commandReceived(klvCommand);
        }
    }

    /**
     * Spring calls this after injection, so dataSourceProperties must already be set. A
     * DmdCommsFailureException from starting the DMD link is logged and swallowed, while any other
     * exception still fails bean creation.
     */
    public void afterPropertiesSet()
            throws Exception
    {

            String connectionstring = dataSourceProperties.getUrl();
            try {
                startNewDMDConnection(connectionstring);
            } catch(DmdCommsFailureException ex){
                logger.warn("Could not start connection to DMD (developer mode).");
            }
    }
}
