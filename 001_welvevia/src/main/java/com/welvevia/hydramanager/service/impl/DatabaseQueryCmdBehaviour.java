/*
 * Builds a database query command from a transaction reference and its statements and sends it as
 * a blocking request that waits for a KlvDatabaseResponseReply. When no reply comes back, the
 * observer given at construction is notified and a TcpException is thrown.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.klv.KlvDatabaseQueryCmd;
import com.welvevia.hydramanager.comms.klv.KlvDatabaseResponseReply;
import com.welvevia.hydramanager.comms.klv.KlvKey;
import com.welvevia.hydramanager.comms.tcp.TcpException;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.TransactionStatement;

import java.util.List;
import java.util.Observer;

public class DatabaseQueryCmdBehaviour extends DefaultBlockingCmdBehaviour {
    
    /**
     * Passed to the blocking send as its timeout. The default is 5, in whatever unit BlockingSend
     * uses.
     */
    public int timeout = 5;	
	private List<TransactionStatement> statements;
	private Long transactionId;
	private ConnectionObservable connectionObservable;
	
    public DatabaseQueryCmdBehaviour(Long transactionId, List<TransactionStatement> statements, Observer obsvr) {
    	
		this.transactionId = transactionId;
		this.statements = statements;
		
		// Each behaviour gets its own observable, with the constructor's observer as its only
		// observer.
		connectionObservable = new ConnectionObservable();
		connectionObservable.addObserver(obsvr);
	}

    @Override
    public <T extends KlvCommand> T createSendCommand (KlvCommandFactory klvCommandFactory) {
        KlvDatabaseQueryCmd cmd = (KlvDatabaseQueryCmd) 
        			klvCommandFactory.createCommand (KlvKey.KLV_DB_QUERY_COMMAND);
        cmd.setTransactionRef(transactionId);
        cmd.setStatements(statements);
        
        return (T) cmd;
    }
	
    /**
     * Follows the base class's blocking send, but also sets the timeout and notifies the observer
     * when there is no reply.
     */
    @Override
    public <T extends KlvCommand> T sendCommand (KlvCommandFactory klvCommandFactory, MsgServiceImpl.BlockingSend blockingSend) {
        KlvCommand command = createSendCommand (klvCommandFactory);
        blockingSend.setCommand (command);
        blockingSend.setExpected (this.getExpected ());
        blockingSend.setTimeout(timeout);
        
        long before = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
                logger.debug("DMD sending command time : "+command.toString() );
        }
        KlvCommand response = blockingSend.send ();
        long after = System.currentTimeMillis();
        long diff = after - before;
        if (null != response) {
    		if (logger.isDebugEnabled()) {
            	logger.debug ("response " + response );
    		}
            return (T)response;
    	} else {
    		logger.error("Response null ");
    		// The state change is recorded and the observer told before the exception leaves this
    		// method.
    		connectionObservable.changeConnectionState();
    		connectionObservable.notifyObservers();
    		throw new TcpException("Timeout waiting for Reply Type --> " + blockingSend.getExpected().getName());			
    	}
    }

    @Override
    public Class getExpected () {
        return KlvDatabaseResponseReply.class;
    }

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
