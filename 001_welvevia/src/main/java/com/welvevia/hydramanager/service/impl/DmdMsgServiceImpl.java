/*
 * Runs the DMD side of KLV messaging: a TCP client endpoint connects to the host parsed from a
 * JDBC connection string, reads KLV commands on the connection's own thread and hands each to the
 * registered listeners. Outgoing commands are written straight to that connection's socket. The
 * service registers itself as a listener, so a received set-data-source command swaps the pool
 * behind a DelegatingDataSource and reconnects the client to the new host. The client also reports
 * to this service as its Observer: after repeated empty reads it signals a lost link. update then
 * starts a thread that retries the connection every five seconds until one exists.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvBuffer;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvReader;
import com.welvevia.hydramanager.comms.klv.KlvSetDataSourceCmd;
import com.welvevia.hydramanager.comms.tcp.TcpClient;
import com.welvevia.hydramanager.comms.tcp.TcpConnection;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.DmdCommsFailureException;
import com.welvevia.hydramanager.domain.DataSourceProperties;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.service.DmdMsgService;
import com.welvevia.hydramanager.service.RouterVPBTreeTableEntryManager;
import com.welvevia.hydramanager.service.TcpEndPoint;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Class handles the KLV send receive protocol and accessorial services on top of the comms.tcp Handles send convenience with blocking/direct send of messages,  and handles the TCP connection.
 * <p/>
 *
 */

public class DmdMsgServiceImpl extends MsgServiceImpl implements DmdMsgService, Observer
{
    public static final String INVALID_DATASOURCE_RESPONSE = "Invalid datasource";
    /**
     * Fixed remote port for the KLV client; only the host changes, and it comes from the data
     * source URL.
     */
    public static final int DMD_PORT = 49167;

    // number of consecutive empty reads before the connection is treated as lost
    public static final int DMD_LOOP_TIMEOUT_COUNT = 10;

    /**
     * Host of the current DMD database, refreshed by setDataSource. It is still empty when the
     * constructor hands it to the client, which gets its real target later through setStartClient.
     */
    private String dmdAddress = "";

    private static final Logger LOGGER = Logger.getLogger(DmdMsgServiceImpl.class);

    /**
     * Told whether DMD is enabled each time a connection starts, so it must be injected before
     * startNewConnection first runs.
     */
    private RouterVPBTreeTableEntryManager routerVPBTreeTableEntryManager;

    /**
     * Gives the client this service as its Observer so loss reports reach update, and adds the
     * service to its own listeners so commandReceived sees every incoming command.
     */
    public DmdMsgServiceImpl()
    {
        endPoint = new DmdMsgServiceImpl.KlvClient(dmdAddress, DMD_PORT,this);
        addMsgListener(this);
    }


    /**
     * A null string parses to empty, and an empty or null host is rejected with
     * IllegalArgumentException. Both IO failures (ConnectException is a kind of IOException) are
     * rewrapped as DmdCommsFailureException, which restoreConnection treats as a cue to retry.
     */
    @Override
    public void startNewConnection(String dbConnectionString)
    {
        DataSourceParser dbp = new DataSourceParser();
        String targetIp = dbp.extractDataSourceIp(dbConnectionString);
        if(targetIp!=null&&!targetIp.equals("")){
            try {
                ((KlvClient) endPoint).setStartClient(true, targetIp);
                // Reached only when setStartClient returned normally, so the manager is told the
                // state of the fresh connection.
                routerVPBTreeTableEntryManager.setDmdEnabled(isEnabled());
            }catch (ConnectException e) {
                throw new DmdCommsFailureException("Failed to start DMD client connection", e);
            }catch (IOException e) {
                throw new DmdCommsFailureException("Failed to start DMD client connection", e);
            }

        }else{
            throw new IllegalArgumentException("dbConnectionString could not be parsed - value supplied : "+dbConnectionString);
        }
    }

    /**
     * The result is only whether the endpoint's connection is open; the rest is trace logging, and
     * socket details are logged only when a connection object exists.
     */
    @Override
    public boolean isEnabled()
    {
        boolean flag= endPoint.isConnectionOpen();
        
        if(LOGGER.isTraceEnabled()){
        	LOGGER.trace("Is connection open for " +flag);
        }
        if(endPoint.getConnection()!=null){
        	if(LOGGER.isTraceEnabled()){
                LOGGER.trace("Is connection open for " +endPoint.getConnection().getSocketDetails() + " :: " + flag);
        	}
        }
        return flag;
    }

    /**
     * Locks the same listeners monitor that processKlv holds while dispatching, so adding a
     * listener waits until any dispatch in progress finishes.
     */
    @Override
    public final void addMsgListener(MsgListener l)
    {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Same lock as addMsgListener, so a removal during a dispatch blocks until that dispatch ends.
     */
    @Override
    public void removeMsgListener(MsgListener l)
    {  
        synchronized (listeners)
        {
           listeners.remove(l);
        }
    }

    /**
     * Sends a KLV command across the Tcp connection of the endpoint.
     *
     * @param cmd
     */
    @Override
    public void send(KlvCommand cmd)
    {
        // KlvClient.send throws DmdCommsFailureException when no connection exists, but only logs
        // an IOException from the write.
        endPoint.send(cmd);
    } 
    
    /**
     * Switches the pool behind the DelegatingDataSource to the given JDBC URL and moves the KLV
     * client to that URL's host. A URL equal to the current pool's URL changes nothing, and any
     * other root or target type only logs an error.
     */
    public void setDataSource(final String connectionString,final String gatewayCommand,boolean autocloseenabled){

		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Changing datasource to " +connectionString);
		}
		DataSourceParser parse = new DataSourceParser(); 
		// Parsed before any type check, so this field changes even when the switch is refused
		// below. An unrecognized URL format throws IllegalArgumentException here, before anything
		// else changes.
		dmdAddress = parse.extractDataSourceIp(connectionString);
		if(this.dataSource instanceof DelegatingDataSource){
			DelegatingDataSource rootDs = (DelegatingDataSource)this.dataSource;
			
			rootDs.getTargetDataSource();
			if(rootDs.getTargetDataSource() instanceof BasicDataSource){
				BasicDataSource ds = (BasicDataSource)rootDs.getTargetDataSource();
				 
				if(connectionString.equals(ds.getUrl())){
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("Datasource change request points to the current database - no action will be taken");
					}
				}else{
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("creating new BasicDataSource and changing database to " +connectionString);
					}
		 
					// The new pool copies driver, user and password from dataSourceProperties and
					// starts with 10 connections, at most 20 active; only the URL comes from the
					// request.
					BasicDataSource newDatasource = new BasicDataSource();
					newDatasource.setDriverClassName(dataSourceProperties.getDriver());
					newDatasource.setUsername(dataSourceProperties.getUser());
					newDatasource.setPassword(dataSourceProperties.getPassword());
					newDatasource.setUrl(connectionString);
					newDatasource.setInitialSize(10);
					newDatasource.setMaxActive(20);
					// From here on, connections obtained through the delegating root come from the
					// new pool.
					rootDs.setTargetDataSource(newDatasource);
					
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("Successfully created datasource " + newDatasource.getUrl());
					}
					//close the old datasource 
					new CloseDatasourcethread(ds).start();
					
					//close the old connection
					if(this.endPoint.getConnection()!=null){
						this.endPoint.getConnection().close();
					}
					 
					// Runs after the pool switch and the close of the old TCP connection, so a
					// DmdCommsFailureException from here leaves the new pool in place with no live
					// link.
					startNewConnection(connectionString);
					
				}
			}else{
				LOGGER.error("Expected to find a BasicDataSource. Can't change it");
			}
		}else{
			LOGGER.error("Root datasource must be a DelegatingDataSource - it cannot be changed");
		}
    }
    
    //closes the datasource
	protected class CloseDatasourcethread extends Thread{
	
		private final BasicDataSource datasourceToClose;
		
		/**
		 * Runs off the caller's thread, so setDataSource returns without waiting for the old pool
		 * to close.
		 */
		public CloseDatasourcethread(BasicDataSource datasourceToClose){
			this.datasourceToClose = datasourceToClose;
		}
		
		/**
		 * Takes one connection from the old pool and closes it, then closes the pool in finally
		 * even if getting that connection failed. An SQLException from either step is only logged.
		 */
		public void run(){
			try{

				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("closing old BasicDataSource " +this.datasourceToClose.getUrl());
				}
	
				try{
					this.datasourceToClose.getConnection().close();
				}finally{
					this.datasourceToClose.close();
				}

				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("CLOSED ");
				}
			}catch(SQLException e){
				LOGGER.error("Unable to close old datasource ",e);
			}
		}
	}    

    /**
     * Called for every command the client reads, because the constructor registers this service as
     * a listener. Only set-data-source commands act, and they run setDataSource on the reading
     * thread while the listeners lock is held.
     */
    @Override
	public void commandReceived(KlvCommand cmd) {
		if(cmd instanceof KlvSetDataSourceCmd){
			KlvSetDataSourceCmd x = (KlvSetDataSourceCmd)cmd;
			setDataSource(x.getConnectString(),x.getGatewayCommand(),false);
		}
		
	}

	/**
	 * Hands the command and the expected reply class to MsgServiceImpl.BlockingSend and returns
	 * whatever its send yields, which may be null; this method adds only trace logging.
	 */
	private KlvCommand blockingSend(KlvCommand cmd, Class expected)
    {
        BlockingSend bs = new MsgServiceImpl.BlockingSend(cmd, expected);

        if(LOGGER.isTraceEnabled()){
        	LOGGER.trace("blockingSend about to send command  "
        			+ cmd
        			+ " Class expected "
        			+ expected.getName());
        }
        KlvCommand reply = bs.send();

        if (reply != null) {
        	
        	if(LOGGER.isTraceEnabled()){
        		LOGGER.trace("blockingSend returns "
        				+ reply);
        	}

        } else {
        	if(LOGGER.isTraceEnabled()){
        		LOGGER.trace("blockingSend returns null");
        	}
        }
        return reply;
    }    



	/**
	 * Reads the URL from the target behind the DelegatingDataSource for the two known pool types
	 * and falls back to the target's class name for any other. It returns
	 * INVALID_DATASOURCE_RESPONSE when the root is not delegating, and restoreConnection checks
	 * for that constant.
	 */
	public String getDataSourceUrl() {
		
		if(this.dataSource instanceof DelegatingDataSource){
			DelegatingDataSource rootDs = (DelegatingDataSource)this.dataSource;
			
			if(rootDs.getTargetDataSource() instanceof DriverManagerDataSource){
				
				DriverManagerDataSource ds = (DriverManagerDataSource)rootDs.getTargetDataSource();
				return ds.getUrl();
			}else if(rootDs.getTargetDataSource() instanceof BasicDataSource){
				return ((BasicDataSource)rootDs.getTargetDataSource()).getUrl();
			}else{
				return rootDs.getTargetDataSource().getClass().toString();
			}
		}else{
			return INVALID_DATASOURCE_RESPONSE;
		}		
	}
	
	
	/**
	 * Gives placeholder text instead of failing when no connection exists.
	 */
	public String getTcpConnectionString(){
		TcpConnection conn = endPoint.getConnection();
		
		if(conn!=null){
			return conn.getSocketDetails();
		}else{
			return "No connection available";
		}
	}
	
	
	/**
	 * With no connection the server counts as unreachable; otherwise the connection's own check
	 * decides.
	 */
	public boolean isServerReachable(){
		TcpConnection conn = endPoint.getConnection();		
		if(conn!=null){
			return conn.isReachable();
		}else{
			return false;
		}
	}

	public KlvCommandFactory getKlvCommandFactory() {
		return klvCommandFactory;
	}

	public void setKlvCommandFactory(KlvCommandFactory klvCommandFactory) {
		this.klvCommandFactory = klvCommandFactory;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSourceProperties getDataSourceProperties() {
		return dataSourceProperties;
	}

	public void setDataSourceProperties(DataSourceProperties dataSourceProperties) {
		this.dataSourceProperties = dataSourceProperties;
	}

	public void setRouterVPBTreeTableEntryManager(RouterVPBTreeTableEntryManager routerVPBTreeTableEntryManager) {
		this.routerVPBTreeTableEntryManager = routerVPBTreeTableEntryManager;
	}

	/**
	 * KlvClient calls this when its blank-read limit is hit; both arguments are ignored. Each call
	 * starts a separate RestoreConnectionThread, so reconnecting never runs on the reading thread.
	 */
	public void update(Observable o, Object arg) {
		RestoreConnectionThread restoreThread = new RestoreConnectionThread();
		restoreThread.start();
	}

	protected class RestoreConnectionThread extends Thread
	{

		public RestoreConnectionThread()
		{
		}

		@Override
		public void run()
		{
			restoreConnection();
		}
	}

	/**
	 * Synchronized on the service, so threads from repeated update calls run this loop one at a
	 * time; wait(5000) releases that lock during the pause. The loop ends only once the endpoint
	 * has a connection object. An IllegalArgumentException from an unparsable URL is not caught
	 * and ends the thread.
	 */
	private synchronized void restoreConnection()
	{
		boolean connectionLost = true;
		while (connectionLost)
		{
			try
			{
				String url = getDataSourceUrl();
				// When the data source cannot report a URL, the configured URL from
				// dataSourceProperties is used instead.
				if (null == url || url.equals(INVALID_DATASOURCE_RESPONSE))
				{
					url = getDataSourceProperties().getUrl();
				}

				// close the old connection
				if (endPoint.getConnection() != null)
				{
					endPoint.getConnection().close();
				}

				startNewConnection(url);

				// Success means a connection object exists, not that it is open.
				if (endPoint.getConnection() != null)
				{
					connectionLost = false;
				}

			}
			catch (DmdCommsFailureException e)
			{
				// The exception might not have been due to a connection
				// failure but we'll assume that it was
				try
				{
					// Waits 5000 ms between attempts; an interrupt only cuts the pause short, and
					// the loop retries.
					wait(5000);
				}
				catch (InterruptedException ex)
				{
				}
			}
		}
	}

    /**
     * TCP client endpoint whose connections read KLV frames on their own thread and report loss to
     * the Observer given at construction.
     */
    class KlvClient extends TcpClient implements TcpEndPoint
    {
        private Observer obsvr;

        public KlvClient(String host, int portNum, Observer obsvr)
        {
            super(host, portNum);
            this.obsvr = obsvr;
        }

        /**
         * Wraps each socket in a TcpConnection whose run loop reads KLV commands until the
         * connection is closed. If building it throws, the error is logged and null is returned.
         */
        public TcpConnection createConnection(Socket socket)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("CreateConnection called socket " + socket.getInetAddress() + " : port  :" + socket.getPort()
                        + " : local port " + socket.getLocalPort());
            }
            try
            {
                return new TcpConnection(socket)
                {
                    public void run ()
                    {
                        boolean readResult = false;
                        // Counts consecutive processKlv passes that produced no command; any pass
                        // that yields a command resets it to zero.
                        long blankReadCount = 0;

                        if (LOGGER.isDebugEnabled())
                        {
                            LOGGER.debug("TcpConnection has been started ... " + getThreadName());
                        }

                        while(!isClosed())
                        {
                            try
                            {
                                readResult = processKlv(this);

                                if (!readResult)
                                {
                                    blankReadCount++;
                                } 
                                else 
                                {
                                    blankReadCount = 0;
                                }

                                // Example: ten passes in a row with no command bring the count to
                                // DMD_LOOP_TIMEOUT_COUNT. The observer is told first, then the
                                // thrown timeout is caught below and closes the connection with
                                // closeConnection(true).
                                if (blankReadCount == DMD_LOOP_TIMEOUT_COUNT)
                                {
                                    ConnectionObservable connObsvable = new ConnectionObservable();
                                    connObsvable.changeConnectionState();

                                    // notify obsvr that the connection has gone down						
                                    obsvr.update(connObsvable, this);						

                                    throw new SocketTimeoutException("Timeout reading from input socket");
                                }
                            }
                            catch (SocketTimeoutException sto)
                            {
                                LOGGER.error("SocketTimeoutException has happened  in readin KLV", sto);
                                closeConnection(true);

                            }
                            catch (IOException e)
                            {
                                // A read IOException closes the connection the same way as the
                                // timeout, but without notifying the observer, so no reconnect
                                // thread starts from this path.
                                LOGGER.error("IOException has happened  in readin KLV", e);
                                closeConnection(true);

                            }

                            Thread.yield();

                        }
                        if (LOGGER.isDebugEnabled())
                        {
                            LOGGER.debug("Socket has been shut down not processing any more :-(((( " + getThreadName());
                        }
                    }
                };
            }
            catch (Exception e)
            {
                LOGGER.error("Error creating KlvServer connection: ", e);
            }
            return null;
        }


        /**
         * Reads all available KLV commands from the connection and passes each to the listeners.
         *
         * @param connection
         * @return true if at least one command was read
         * @throws SocketTimeoutException
         * @throws IOException
         */
        private boolean processKlv(TcpConnection connection) throws SocketTimeoutException, IOException {

            boolean result = false;

            if (connection != null) {
                // A new KlvReader is built over the input stream on every call; read returning
                // null ends the pass.
                KlvReader kr = new KlvReader(connection.getInputStream());

                KlvBuffer buf = null;

                while ((buf = kr.read()) != null) {

                    KlvCommand c = klvCommandFactory.createCommand(buf);
                    result = true;

                    if(LOGGER.isTraceEnabled()){
                        LOGGER.trace("TcpClient received "  + c  +
                                "  : " + this.getConnection().getSocketDetails());
                    }
                    // Dispatch holds the listeners lock, so listeners cannot change mid-loop. A
                    // Throwable from one listener is logged and the remaining listeners still get
                    // the command.
                    synchronized (listeners) {
                        for (MsgListener l : listeners) {
                            try {
                                l.commandReceived(c);
                            } catch (Throwable e) {
                                LOGGER.error("Failed to process command " + c, e);
                            }
                        }
                    }

                }

            }

            return result;
        }

        /**
         * Sends a KLV command to the client across the Socket. This is synchronized to stop multiple threads from writing to the output stream simultaneously
         *
         * @param cmd
         */
        public synchronized void send(KlvCommand cmd) {
            // The missing-connection DmdCommsFailureException is unchecked and reaches the caller,
            // unlike an IOException from the write, which is logged and swallowed.
            try {
                if(this.getConnection() == null){
                    throw new DmdCommsFailureException("Connection is null");
                }
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("About to send message " + cmd + " , " +  getConnection().getSocketDetails());
                }

                cmd.write(getConnection().getOutputStream());

            } catch (IOException e) {
                LOGGER.error("Error writing command: ", e);
            }
        }

    }
    
    /**
     * Finds the host in a JDBC URL by position: the third colon-separated token, cut at its first
     * slash.
     */
    private class DataSourceParser
    {
        private static final int IP_LOCATION = 2;

        /**
         * Util method to extract the ip address of the associated data source from the DataSourceProperties bean for a DMD database
         * <p/>
         * Stripped from the JDBC Connectionstring
         *
         * @param dsProps
         * @return
         */
        public String extractDataSourceIp(DataSourceProperties dsProps)
        {

            return extractDataSourceIp(dsProps.getUrl());
        }

        public String extractDataSourceIp(String dbUrl)
        {
            String result = null;

            if (dbUrl == null)
            {
                return "";
            }

            StringTokenizer tokenize = new StringTokenizer(dbUrl, ":");

            // The index advances once per token consumed, so it equals the token's position;
            // tokens after the third are read and ignored.
            for (int index = 0; tokenize.hasMoreElements(); index++)
            {
                if (index == IP_LOCATION)
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append(tokenize.nextElement());
                    builder.delete(builder.indexOf("/"), builder.length());
                    result = builder.toString();
                }
                else
                {
                    tokenize.nextElement();
                }

            }

            if (result == null)
            {
                throw new IllegalArgumentException("Unrecognized DataSource URL format");
            }

            return result;
        }

    }
}
