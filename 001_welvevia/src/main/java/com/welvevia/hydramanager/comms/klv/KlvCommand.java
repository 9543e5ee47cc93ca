/*
 * Base for every KLV message: subclasses size their payload in getLength and decode it in read. In
 * write they call this base first, so the header goes out ahead of their own fields.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.tcp.TcpException;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public abstract class KlvCommand {
	static Logger logger = Logger.getLogger(KlvCommand.class);
	
	@JsonIgnore
	EncodedKey key;

	KlvCommand() {
	}	
	
	/**
	 * The factory hands read only the payload bytes, so the base has nothing to decode.
	 */
	public void read(InputStream is) throws IOException    {		
	}

	
	/**
	 * Writes the header: the key's encoded value, then getLength, each as a UINT32; a null key
	 * fails here.
	 */
	public void write(OutputStream os) throws IOException {
		if (os == null) {
			throw new TcpException("Attempting to write to nonexistant stream");
		}
		
		
		UINT32 i = new UINT32(key.getEncodedValue());
		UINT32 l = new UINT32(getLength());
		if (logger.isTraceEnabled()) {
			logger.trace("KlvCommand --" + this.getClass().getName() + ", key -->" + key.getType().name()+ "," 
					+ " encoded value --> " + key.getEncodedValue() + " lenght -->" + this.getLength());
		}
		i.write(os);
		l.write(os);		
	}
	
	/**
	 * Must equal the number of payload bytes a subclass writes after the header.
	 */
	@JsonIgnore
	public abstract int getLength();
	
	public EncodedKey getKey() {
		return key;
	}

	public void setKey(EncodedKey key) {
		this.key = key;
	}
	
	public boolean validateExtendedData(Object extendedData) {
		return true;
	}

	@JsonIgnore
	public Object getExtendedData() {
		return null;
	}

}
