/*
 * Carries one DataSourceUpdateTypes value as a four-byte UINT32 holding its ordinal, decoded in
 * read and encoded after the header in write.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KlvDataSourceUpdateCmd extends KlvCommand {

	DataSourceUpdateTypes val;
	
	KlvDataSourceUpdateCmd() {
		super();
	}
	
	@Override
	public String toString() {
		return "KlvDataSourceUpdateCmd: table=" + val;
	}

	@Override
	public int getLength() {
		return 4 ;
	}	

	@Override
	public void read(InputStream is) throws IOException {
		super.read(is);
		int v = (int)(new UINT32(is)).getValue();
		// The value indexes values() directly, so a number past the end of the enum throws
		// ArrayIndexOutOfBoundsException.
		val = DataSourceUpdateTypes.values()[v];	
	}
	
	@Override
	public void write(OutputStream os) throws IOException {
		super.write(os);
		// val must be set before writing, or ordinal() throws NullPointerException.
		int v = val.ordinal();
		UINT32 as = new UINT32(v);
		as.write(os);
	}
	public DataSourceUpdateTypes getVal() {
		return val;
	}

	public void setVal(DataSourceUpdateTypes val) {
		this.val = val;
	}

}
