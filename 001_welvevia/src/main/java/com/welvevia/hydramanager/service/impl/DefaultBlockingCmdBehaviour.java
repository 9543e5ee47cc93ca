/*
 * Provides a blocking send for subclasses. It builds the command through the subclass's
 * createSendCommand, loads the command and the expected reply class into the BlockingSend, then
 * waits for the reply and returns it cast to the caller's type.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvCommandFactory;
import com.welvevia.hydramanager.comms.tcp.TcpException;

import org.apache.log4j.Logger;

public abstract class DefaultBlockingCmdBehaviour implements BlockableSendBehaviour {
            
        static Logger  logger = Logger.getLogger (DefaultBlockingCmdBehaviour.class);
                                    
	@Override
	public <T extends KlvCommand> T sendCommand (KlvCommandFactory klvCommandFactory, MsgServiceImpl.BlockingSend blockingSend) {

		KlvCommand command = createSendCommand(klvCommandFactory);
		blockingSend.setCommand(command);
		blockingSend.setExpected(this.getExpected());
		if (logger.isDebugEnabled()) {
			logger.debug("Sending command time : "+command.getKey());
    	}
		KlvCommand response = blockingSend.send();
		// A null reply is treated as a timeout. It is logged and then thrown as a TcpException
		// that names the expected reply class.
		if (null != response) {
    			if (logger.isDebugEnabled()) {
            		logger.debug ("response " + response );
    			}
			return (T) response;
		}
    		logger.error("Response null ");
		throw new TcpException("Timeout waiting for Reply Type --> " + blockingSend.getExpected().getName());
	}
}
