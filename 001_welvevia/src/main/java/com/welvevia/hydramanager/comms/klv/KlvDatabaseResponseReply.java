/*
 * Decodes a database response: read takes a response count and that many TransactionResponse
 * entries, then an INT32 error code, an ADVString message and a trailing transaction index.
 * Callers should check isErrorPresent and getErrorMessage only after read has filled these fields.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.INT32;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.TransactionResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents a Database response.
 * <p>
 * Payload layout:
 * 
 * <pre>
//  U32 // count of responses
//  ... // the responses, repeat for response count
//  S32 // 0-ok, 1-fail  
//  STR // fail message
//  U32 // transactionIndex
 *  </pre>
 * 
 * </p>
 * 
 */
public class KlvDatabaseResponseReply extends KlvCommand {
	static Logger logger = Logger.getLogger(KlvDatabaseResponseReply.class);

	protected ByteArrayOutputStream baos = new ByteArrayOutputStream();

	private List<TransactionResponse> responses;
	private ADVString errorMessage;
	private INT32 errorCode;

	private static final int EC_SUCCESS = 0;
	private static final int EC_FAIL = 1;

	KlvDatabaseResponseReply() {
	}

	@Override
	public int getLength() {
		return baos.size();
	}

	@Override
	public void write(OutputStream os) throws IOException {
		super.write(os);
		baos.writeTo(os);
	}

	@Override
	public void read(InputStream is) throws IOException {
		super.read(is);

		UINT32 vectorSize = new UINT32(is);
		responses = new ArrayList<TransactionResponse>();
		// A count of zero leaves an empty list; each entry reads its own bytes from the same
		// stream.
		for (long index = 0; index < vectorSize.getValue(); index++) {
			responses.add(new TransactionResponse(is));
		}
		errorCode = new INT32(is);
		errorMessage = new ADVString(is);

		// A failure code only triggers a debug log here; callers learn of it through
		// isErrorPresent.
		if (errorCode != null && errorCode.getValue() == EC_FAIL) {
			if (logger.isDebugEnabled()) {
				logger.debug("SQL Error : \n" + errorMessage);
			}
		}

		// Reads the transaction index only to consume it, which leaves the stream past this
		// payload.
		new UINT32(is);
	}

	public List<TransactionResponse> getResponses() {
		return responses;
	}

	public boolean isErrorPresent() {
		boolean result;
		// errorCode is null until read runs, so an earlier call throws IllegalStateException. Code
		// 0 means no error and 1 means an error; any other value, such as 2, throws
		// UnsupportedOperationException.
		if (errorCode == null) {
			// MUST always have been set.
			throw new IllegalStateException("errorCode has not yet been set, unable to interrogate value.");
		}
		else if (errorCode.getValue( ) == EC_SUCCESS) {
			result = false;
		}
		else if (errorCode.getValue() == EC_FAIL) {
			result = true;
		}
		else {
			// Shouldn't get here.
			throw new UnsupportedOperationException("Unexpected error code, got "+ errorCode +" expected "+ EC_SUCCESS +" or "+ EC_FAIL);
		}

		return result;
	}
	
	public String getErrorMessage() {
		// Returns an empty string before read, rather than null.
		if (errorMessage == null) {
			return "";
		}
		
		return errorMessage.toString();
	}
	
	@Override
	public String toString() {
		return "KlvDatabaseResponseReply [responses=" + responses + ", errorMessage=" + errorMessage + ", errorCode=" + errorCode + "]";
	}
	
	
}
