/*
 * Reports the outcome of a data-source update as an ADVBoolean success flag followed by an
 * ADVString message, read and written in that order after the header.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvDataSourceUpdateReply extends KlvCommand {
	boolean success;
	String message;
	
	KlvDataSourceUpdateReply() {
		super();
	}
	
	@Override
	public String toString() {
		return "KlvDataSourceUpdateReply: success=" + success + ", message=" + message;
	}

	@Override
	public int getLength() {
		// One byte for the flag, four more, plus one per message character: "done" gives 9 and a
		// null message gives 5.
		return 1 + 4 + ((message != null)?message.length():0);
	}	

	@Override
	public void read(InputStream is) throws IOException {
		super.read(is);
		// Field order must match write: the flag first, then the message.
		success = (new ADVBoolean(is)).getValue();
		message = ADVString.getString(is);
	}
	
	@Override
	public void write(OutputStream os) throws IOException {	
		super.write(os);
		ADVBoolean as = new ADVBoolean(success);
		as.write(os);
		ADVString as2 = new ADVString(message);	
		as2.write(os);	
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
