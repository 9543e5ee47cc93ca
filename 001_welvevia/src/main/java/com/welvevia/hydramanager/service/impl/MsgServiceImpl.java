/*
 * Base class for the TCP message service. It sends KLV commands through a TcpEndPoint, keeps a set
 * of MsgListener objects and holds the JDBC DataSource in use. A blocking send pairs a command
 * with a BlockingSend listener, which registers itself, sends the command and waits on its own
 * monitor until a matching reply arrives or the timeout passes. Incoming commands reach
 * commandReceived, where a set-data-source command changes the database connection. The command
 * factory and end point must be set before any command is sent.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvSetDataSourceCmd;
import com.welvevia.hydramanager.comms.tcp.TcpConnection;
import com.welvevia.hydramanager.domain.DataSourceProperties;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.service.MsgService;
import com.welvevia.hydramanager.service.TcpEndPoint;

import java.util.HashSet;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public abstract class MsgServiceImpl implements MsgListener, MsgService {

	static Logger logger = Logger.getLogger(MsgServiceImpl.class);
	protected TcpEndPoint endPoint;

	private static final int DEFAULT_TIMEOUT = 5000;

	KlvCommandFactory klvCommandFactory;
	DataSource dataSource;
	DataSourceProperties dataSourceProperties;
	/**
	 * Accessed under its own monitor when listeners are added or removed; being a set, it holds
	 * each listener at most once.
	 */
	final HashSet<MsgListener> listeners = new HashSet<MsgListener>();
	
   @Override
	public <T extends KlvCommand> T sendBlockingCommand(BlockableSendBehaviour blockableSendBehaviour)
   {
       // The BlockingSend starts with no command or expected class. Its setters allow the command,
       // expected class and timeout to be filled in later, and the cast to T is unchecked.
       BlockingCommand blockingCommand = new BlockingCommand (new BlockingSend(), klvCommandFactory, blockableSendBehaviour);

       KlvCommand cmd = blockingCommand.sendCommand();

       return (T) cmd;
	}

	public void addMsgListener(MsgListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l))
				listeners.add(l);
		}
	}

	public void removeMsgListener(MsgListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public void send(KlvCommand cmd) {
		endPoint.send(cmd);
	}

	public String getTcpConnectionString()
	{
    	TcpConnection conn = endPoint.getConnection();
    	if ( conn != null)
    	{
    		return conn.getSocketDetails();
    	}
    	// Fallback text returned when the end point has no connection.
    	return "No server connection available";
	}

	@Override
	public boolean isEnabled() {
		boolean flag = endPoint.isConnectionOpen();

		if (logger.isDebugEnabled())
			logger.debug("Is connection open for " + flag);
		
		// Socket details are logged only when a connection object exists.
		if (endPoint.getConnection() != null && logger.isDebugEnabled())
		logger.debug("Is connection open for " + endPoint.getConnection().getSocketDetails() + " :: " + flag);	
			
		return flag;
	}

	@Override
	public void commandReceived(KlvCommand cmd)
	{
		// Only set-data-source commands are acted on here; this base handler ignores every other
		// command.
		if (cmd instanceof KlvSetDataSourceCmd)
		{
			KlvSetDataSourceCmd x = (KlvSetDataSourceCmd) cmd;

			// Passes the connect string, gateway command and auto-close flag to the three-argument
			// setDataSource overload.
			setDataSource(x.getConnectString(), x.getGatewayCommand(), x.autoCloseDataBase());
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public String getDataSourceUrl() {
		// The URL is returned only for a DelegatingDataSource that wraps a
		// DriverManagerDataSource or a BasicDataSource. Any other target yields its class name. Any
		// other data source yields "Invalid datasource".
		if (dataSource instanceof DelegatingDataSource) {
			DelegatingDataSource rootDs = (DelegatingDataSource) dataSource;

			if (rootDs.getTargetDataSource() instanceof DriverManagerDataSource) {
				DriverManagerDataSource ds = (DriverManagerDataSource) rootDs
						.getTargetDataSource();

				return ds.getUrl();
			} else if (rootDs.getTargetDataSource() instanceof BasicDataSource) {
				return ((BasicDataSource) rootDs.getTargetDataSource()).getUrl();
			} else {
				return rootDs.getTargetDataSource().getClass().toString();
			}
		} else {
			return "Invalid datasource";
		}
	}

	/**
	 * Wait for a command of an expected type to be received
	 * 
	 * @param cmd
	 *            command to send
	 * @param expected
	 *            the expected command for the cmd to receive
	 * @return null if no see command is received otherwise the return response
	 */
	private KlvCommand blockingSend(KlvCommand cmd, Class expected) {
		BlockingSend bs = new BlockingSend(cmd, expected);
		if (logger.isTraceEnabled()) {
			logger.trace("blockingSend about to send command  " + cmd
					+ " Class expected " + expected.getName());
		}
		// Null when no matching reply arrives before the timeout.
		KlvCommand reply = bs.send();
		if (reply != null) {
			if (logger.isTraceEnabled()) {
				logger.trace("blockingSend returns " + reply);
			}
		} else {
			if (logger.isTraceEnabled()) {
				logger.trace("blockingSend returns null");
			}

		}
		return reply;
	}

	/**
	 * One-shot listener for a single request and reply. reply stays null until a command of
	 * exactly the expected class arrives and the sent command accepts its extended data.
	 */
	public class BlockingSend implements MsgListener {
		KlvCommand cmd;
		KlvCommand reply;
		Class expected;
		/**
		 * Timeout in seconds: 5 gives a wait of 5000 ms, and zero or less falls back to
		 * DEFAULT_TIMEOUT, which is also 5000 ms.
		 */
		int timeout = 5;

		public BlockingSend() {

		}

		BlockingSend(KlvCommand cmd, Class expected) {
			this.cmd = cmd;
			this.expected = expected;
		}

		public void commandReceived(KlvCommand cmd) {
			if (logger.isTraceEnabled()) {
				logger.trace("blockingSend commandReceived " + cmd
						+ " : expected " + expected.getName()
						+ " expected exended data = "
						+ this.cmd.getExtendedData());
			}
			// Class equality rejects subclasses of the expected type. The sent command checks the
			// reply's extended data, so replies of the same type that belong to other requests are
			// skipped.
			if (cmd.getClass().equals(expected)
					&& this.cmd.validateExtendedData(cmd.getExtendedData())) {
				logger.trace("Command received command " + cmd + " --> "
						+ cmd.toString() + " ExtendedData --> "
						+ cmd.getExtendedData());

				synchronized (this) {

					logger.trace("Command notifying bolcking command to wake up "
							+ cmd + " --> " + cmd.toString());

					// Setting reply and notifying under the monitor wakes the thread waiting in
					// send.
					reply = cmd;

					this.notifyAll();
				}
			}

		}

		KlvCommand send() {
			// Registering before the send means a fast reply is not missed.
			addMsgListener(BlockingSend.this);

			// The monitor is held from the send until wait releases it. A reply that arrives early
			// blocks in commandReceived until the waiter is ready, so its notifyAll is not lost.
			synchronized (this) {
				endPoint.send(cmd);
				try {
					if (timeout > 0) {
						this.wait(1000 * timeout);
					} else {
						this.wait(DEFAULT_TIMEOUT);
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag, and the reply, possibly null, is still
					// returned.
					Thread.currentThread().interrupt();
				}
			}
			removeMsgListener(BlockingSend.this);
			return reply;
		}

        public void setCommand(KlvCommand cmd)
        {
            this.cmd = cmd;
        }

		public void setExpected(Class expected) {
			this.expected = expected;
		}


		public Class getExpected()
		{
			return expected;
		}
		
		public void setTimeout(int timeout) 
		{
			this.timeout = timeout;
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

	public void setDataSourceProperties(DataSourceProperties dataSourceProperties)
	{
		this.dataSourceProperties = dataSourceProperties;
	}
}
