/*
 * Runs a TCP server that reads KLV messages from a console, turns each into a command and hands it
 * to every registered listener, this service among them, and also swaps the pooled JDBC data
 * source on request. Connection threads block in waitForInitialise until the Spring
 * context-refreshed event sets the shared flag and wakes them. setDataSource puts a new
 * BasicDataSource inside the DelegatingDataSource, closes the old pool on its own thread, points
 * the DMD service at the new URL and can start a 15-second watchdog. Heartbeat commands set the
 * watchdog's kick flag, and a timer run that finds no kick since the previous run closes the
 * current pool and cancels itself.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvBuffer;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvHeartBeatCmd;
import com.welvevia.hydramanager.comms.klv.KlvReader;
import com.welvevia.hydramanager.comms.tcp.TcpConnection;
import com.welvevia.hydramanager.comms.tcp.TcpServer;
import com.welvevia.hydramanager.domain.ActiveRouter;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DmdMsgService;
import com.welvevia.hydramanager.service.TcpEndPoint;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class ConsoleMsgServiceImpl extends MsgServiceImpl 
                        implements  ConsoleMsgService , InitializingBean , ApplicationListener {

    static Logger  logger = Logger.getLogger (ConsoleMsgServiceImpl.class);
    
    /**
     * Read once by the constructor, so changing it later does not move a server that already
     * exists.
     */
    static int SERVER_PORT = 49165;
    private DmdMsgService dmdMsgService;
    /**
     * While true, which is the default, afterPropertiesSet does not start a DMD connection and
     * leaves that to setDataSource.
     */
    private boolean waitForSetDatasource = true;
    
    /**
     * Starts as NOT_CONNECTED and is held atomically so that every thread reads the latest router.
     */
    private AtomicReference<ActiveRouter> currentActiveRouter = 
                                            new AtomicReference<ActiveRouter>(ActiveRouter.NOT_CONNECTED);

    public ConsoleMsgServiceImpl() {
        endPoint = new KlvServer( SERVER_PORT);
        
        // Registering itself means this service is handed each decoded command along with the
        // other listeners.
        this.addMsgListener (this);
    }
    
    /**
     * Accepts console sockets and gives each one a connection thread that reads and dispatches KLV
     * frames; it is also the endpoint that outgoing commands are written through.
     */
    class KlvServer extends TcpServer implements TcpEndPoint {

        public KlvServer(int portNum) {
            super(portNum);
        } 
        
        @Override
        public TcpConnection createConnection(final Socket socket) {
        		if (logger.isDebugEnabled()) {
        			logger.debug("CreateConnection called socket "+socket.getInetAddress()+" : port  :"+socket.getPort() 
				    		+" : local port "+socket.getLocalPort() 
				    		);
        		}
        	   try {
                   // When building the connection throws, the error is logged and null is returned
                   // instead.
                   return new TcpConnection (socket) {

                        public void run() {
                        	// Blocks until the context has been refreshed, so no command reaches a
                        	// listener before the application is fully wired.
                        	waitForInitialise ();
                            byte address[] = socket.getInetAddress().getAddress();	
                            if (logger.isDebugEnabled()) {
                            	logger.debug("TcpConnection has been started ... "+getThreadName ());
				    	for(int i = 0; i < address.length; i++){
	                            		logger.debug("address[ "+i+"] --> "+address[i]);
				    	}	
                            }
                            // A timeout, an IO error or the end of the stream closes the
                            // connection, which ends this loop and the thread.
                            while( ! isClosed()) {
                                try {
						processKlv (this);
						// processKlv returns only when the reader yields null, so on a normal
						// return the connection is closed and the loop exits after one pass.
						closeConnection (true);
                                } catch (SocketTimeoutException sto) {
                                        logger.error("SocketTimeoutException has happened  in readin KLV", sto);
                                        //reading timed out - close the channel
                                        closeConnection (true) ;
                                } catch (IOException e) {
                                        logger.error("IOException has happened  in readin KLV", e);
                                        //the console may have gone away or the data was bad - close the connection
                                        closeConnection(true);
                                }
                            }
                            if (logger.isDebugEnabled()) {
                            		logger.debug("Socket has been shut down not processing any more :-(((( "+getThreadName ());
                            }
                        }
                    };
                } catch (Exception e) {
                    logger.error("Error creating KlvServer connection: ", e);
                }
                return null;
        }

        /**
         * Reads frames until the reader returns null and makes each into a command through the
         * factory. Heartbeats kick the watchdog before the command is dispatched. A null
         * connection does nothing.
         */
        private void processKlv(TcpConnection connection) throws SocketTimeoutException, IOException {
			
        		if (null != connection) {
        			
	    			KlvReader kr = new KlvReader (connection.getInputStream ());
	    			KlvBuffer buf;
				    	
    			while ((buf = kr.read ()) != null) {
    			    KlvCommand c =  klvCommandFactory.createCommand (buf);
    			
			if (c instanceof KlvHeartBeatCmd) {
				kickWatchDog();
			}
			
    			    if (logger.isTraceEnabled()) {
                                // Heartbeats are logged only at trace level; the debug branch
                                // leaves them out.
                                logger.trace("TcpServer received "+c + "  : "+getConnection().getSocketDetails());
				} else if (logger.isDebugEnabled() && !(c instanceof KlvHeartBeatCmd)) {
					logger.debug("TcpServer received "+c + "  : "+getConnection().getSocketDetails());
    			    }
			
    			    // Locking the listener list stops it from changing during dispatch. A
    			    // Throwable from one listener is logged, and the remaining listeners still get
    			    // the command.
    			    synchronized(listeners){
    				    for (MsgListener l : listeners) {
	    			        try{
						if (logger.isDebugEnabled() && !(c instanceof KlvHeartBeatCmd)){
		    				    	logger.debug("sending commange to insterested party "+l.getClass().getName());
						}
    					l.commandReceived (c);
						if (logger.isDebugEnabled() && !(c instanceof KlvHeartBeatCmd)){
		    				    	logger.debug("finish sending command to insterested party "+l.getClass().getName());
						}
			        } catch (Throwable e) {
		    				logger.error("Failed to process command "+c, e);
			        }
    				    }
			}
	    			}
									
        		}
				
        }
        
        /**
         * Synchronized so that concurrent sends do not interleave their bytes on the shared output
         * stream. A write IOException is logged and swallowed, so the caller is not told of it.
         */
        @Override
        public synchronized void send (KlvCommand cmd) {
            try {
            		if (logger.isTraceEnabled()) {
            			logger.trace("About to send message "+cmd+" , "+getConnection().getSocketDetails());
            		}
                    cmd.write (getConnection().getOutputStream ());
            } catch (IOException e) {
                    logger.error("Error writing command: ", e);
            }
        }
    }

    private Timer watchDogTimer ;
    /**
     * Stays null until setDataSource starts a watchdog, and until then kickWatchDog does nothing.
     */
    private AutoDBClose autoClose = null;

    @Override
    public boolean isRouterReachable(){ 
		TcpConnection conn = this.endPoint.getConnection();
		// Reports false when there is no current connection.
		if (conn != null) { return conn.isReachable();}
		else {return false; }
    }
   
    @Override
    public ActiveRouter getActiveRouter() {
        return currentActiveRouter.get();
    }
    
    protected void setActiveRouter(ActiveRouter router) {
        // The previous value is discarded, so this acts as a plain set.
        currentActiveRouter.getAndSet(router);
    }
    
    @Override
    public void setListening(boolean b) {
    	this.endPoint.setEnabled(b);
    }
    
	/**
	 * Shared between the connection threads, which wait on it, and onApplicationEvent, which sets
	 * it. It stays false until the first ContextRefreshedEvent.
	 */
	private AtomicBoolean ho2_inialised = new AtomicBoolean(false);
	
	protected void waitForInitialise() {
		logger.debug("checkign to see if h20 is initalised, is H20 initialised  "+ho2_inialised.get());
		synchronized (ho2_inialised) {
			// The loop rechecks the flag after each wakeup or interrupt. An interrupt is logged
			// and the wait resumes, so the thread leaves only once the flag is true.
			while (! ho2_inialised.get()) {
				logger.debug("waiting for h20 to be configured");
				try {ho2_inialised.wait (); }
				catch (InterruptedException e) {
					logger.debug("interupted whilst waiting for ho2 to be configures, is it configured --> "+ho2_inialised.get(),e);
				}
			}
		}
	}
	
    public void onApplicationEvent(ApplicationEvent event) {

        // Only a ContextRefreshedEvent is acted on. Setting the flag and calling notifyAll under
        // the waiters' own monitor means no waiting thread misses the wakeup.
        if (event instanceof ContextRefreshedEvent) {
            // All stuff from context loaded OK.
            synchronized (this.ho2_inialised) {
            		if (logger.isDebugEnabled()) {
            			logger.debug(event.getClass().getName()+" received!  "+event);
            		}
		             this.ho2_inialised.getAndSet (true);
		             this.ho2_inialised.notifyAll ();
			}
        }
    }

    @Override
    public void sendNonBlockingCommand(NonBlockableSendBehaviour nonBlockableSendBehaviour) {
    	
        // The endpoint and the factory are handed to the command together with the caller's
        // behaviour, which decides what gets sent.
        NonBlockingCommand nonBlockingCommand = 
                new NonBlockingCommand(endPoint, klvCommandFactory, nonBlockableSendBehaviour);
        nonBlockingCommand.sendCommand();
    }

    @Override
    public void setDataSource(String connectionString, String gatewayCommand, boolean startAutoCloseTimer) {

        if(logger.isDebugEnabled()){
        	logger.debug("Changing datasource to "+connectionString);
        }

        // When the root is not a DelegatingDataSource, or its target is not a BasicDataSource,
        // only an error is logged and the data source stays as it was.
        if ( dataSource instanceof DelegatingDataSource) {
            DelegatingDataSource rootDs = (DelegatingDataSource)dataSource;
            if (rootDs.getTargetDataSource() instanceof BasicDataSource) {
                BasicDataSource ds = (BasicDataSource) 
                        rootDs.getTargetDataSource();
                
                // Same URL and the pool is still open: the pool is kept, the DMD connection is
                // restarted only if its service is disabled, and no watchdog is started.
                if (connectionString.equals(ds.getUrl()) && ! ds.isClosed()) {
                	logger.debug("Datasource change request points to the current database - no action will be taken");
                	if (! dmdMsgService.isEnabled()) {
                		startNewDMDConnection (connectionString);
                	}
                } else {
                	logger.debug("creating new BasicDataSource and changing database to "+connectionString);

                	// The new pool takes driver, user and password from the configured properties
                	// and the URL from the caller, with 10 initial and at most 20 active
                	// connections.
                	BasicDataSource newDatasource = new BasicDataSource();
                    newDatasource.setDriverClassName(dataSourceProperties.getDriver());
                    newDatasource.setUsername(dataSourceProperties.getUser());
                    newDatasource.setPassword(dataSourceProperties.getPassword());
                    newDatasource.setUrl(connectionString);
                    newDatasource.setInitialSize(10);
                    newDatasource.setMaxActive(20);
                    
                    // The target is swapped before the old pool is closed, so new borrowers
                    // already get the new pool.
                    rootDs.setTargetDataSource(newDatasource);
                    logger.debug("Successfully created datasource "+newDatasource.getUrl() );
                    
                    if (! ds.isClosed()) { 
        		     	// Closing on a separate thread keeps the caller from blocking on the old
        		     	// pool.
        		     	Thread t = new CloseDatasourcethread (ds);
        		     	t.start();
                    }                
                    
                    startNewDMDConnection (connectionString);
                    if (startAutoCloseTimer) {
                    	// Any earlier timer is cancelled first, so only one watchdog is running.
                    	// The new task runs at once and then every 15000 ms.
                    	if (watchDogTimer != null) {
                    		watchDogTimer.cancel();
                    	}
                    	autoClose = new AutoDBClose();
                        watchDogTimer = new Timer ("DataBaseWatchDogTimer");
		 				watchDogTimer.schedule (autoClose , 0L, 15000L);
                    }
                }
            }else {
            		logger.error("Expected to find a BasicDataSource. Can't change it");
            }
        }else{
        	logger.error("Root datasource must be a DelegatingDataSource - it cannot be changed");
        }
    }
    
    public void setWaitForSetDatasource(boolean waitForSetDataSource) {
        waitForSetDatasource = waitForSetDataSource;
    }

    public void afterPropertiesSet() throws Exception {
        // With waiting turned off, the DMD connection starts at startup on the configured URL.
        if(!waitForSetDatasource){
            String connectionstring = dataSourceProperties.getUrl();
            startNewDMDConnection (connectionstring);
        }
    }
    
    protected void startNewDMDConnection(String databaseConnectionString) {
        dmdMsgService.startNewConnection (databaseConnectionString);
    }
    
    /**
     * Closes a pool that has been replaced without holding up setDataSource.
     */
    private class CloseDatasourcethread extends Thread {
    		
    		private final BasicDataSource datasourceToClose;
    		
    	    public CloseDatasourcethread (BasicDataSource datasourceToClose){
    	    		this.datasourceToClose = datasourceToClose;
    	    }
    		
    	    @Override
    	    public void run () {
            try {
                logger.debug("closing old BasicDataSource "+datasourceToClose.getUrl());
                try {
                    // One connection is borrowed and given back before the close. The finally
                    // clause means the pool is closed even when getConnection throws, and an
                    // SQLException is then logged.
                    datasourceToClose.getConnection().close();
                } finally {
                    datasourceToClose.close();
                }
                logger.debug("CLOSED ");
            } catch (SQLException e) {
                logger.error("Unable to close old datasource ",e);
            }
	   }
    }
	
	private void kickWatchDog () {
        // Called from connection threads on each heartbeat.
        if(null != autoClose) {    //only when the database watchdog is running
        		autoClose.hasHadWatchDogKick = true;
        }
	}

    /**
     * The kick flag starts true, so the first run never closes the pool. Example: the run at 0 ms
     * sees true and clears it; if no heartbeat arrives before the run at 15000 ms, that run closes
     * the pool and cancels the task.
     */
    private class AutoDBClose extends TimerTask {
    	
    	/**
    	 * Volatile because connection threads write it and the timer thread reads it.
    	 */
    	public volatile boolean hasHadWatchDogKick = true;
    	public boolean closedByWatchDog = false;
    	
    	public AutoDBClose() {}
    	
    	@Override
    	public void run() {
    		if (! this.hasHadWatchDogKick && ! this.closedByWatchDog) {
    				            try {
                DelegatingDataSource rootDs = (DelegatingDataSource)dataSource;
		
                if (rootDs.getTargetDataSource() instanceof BasicDataSource) {
                    
                    BasicDataSource ds = (BasicDataSource) 
                            rootDs.getTargetDataSource();

                        logger.debug("closing old BasicDataSource "+ds.getUrl());
                        try {
                            ds.getConnection().close();
                        } finally {
                            ds.close();
                        }
                        logger.debug("CLOSED ");
                        // Set only when the close succeeds. The cancel below runs in either case,
                        // including after an SQLException.
                        this.closedByWatchDog = true;
                    } 
            } catch (SQLException e) {
              logger.error("Unable to close old datasource ",e);
        }
            	this.cancel();
    		} else {
    			logger.debug("AutoDBClose Watchdog ok");
    		}
    		// Cleared on every run, so a kick counts for one interval only.
    		this.hasHadWatchDogKick = false;
    	}
    }

    
	public void setDmdMsgService(DmdMsgService dmdMsgService) {
		this.dmdMsgService = dmdMsgService;
	}
}
