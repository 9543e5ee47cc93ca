/*
 * read takes an ADVBoolean flag and then a string, and write sends the same two fields in the same
 * order.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * The KlvSetAccessRightsReply is the reply to a KlvSetAccessRightsCmd. It
 * contains a boolean success value and a message.
 */
public class KlvSetAccessRightsReply extends KlvCommand {

	boolean success;
	String message;

	KlvSetAccessRightsReply(){}

	@Override
	public String toString() {
		return "KlvSetAccessRightsReply: success="+success+", message="+message;
	}

	@Override
	public int getLength() {
		// Counts 1 for the flag and 4 plus the character count for the message, so "OK" gives 1 +
		// 4 + 2 = 7. A null message counts as 0 characters.
		return 1+4+(message!=null?message.length():0);
	}

	@Override
	public void read(InputStream is) throws IOException {
		super.read(is);
		success = ((new ADVBoolean(is)).getValue());
		// The string is read after the flag, matching the order used by write.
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
