package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Delete a Hydra2 Box
 * 
 */
public class KlvH2OBoxDeleteCmd extends KlvCommand {
	/**
	 * Payload is the hardware id as a U32, built into baos by setHardwareId.
	 */
	static Logger logger = Logger.getLogger(KlvH2OBoxDeleteCmd.class);

	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	//H2O Hardware Id
	UINT32 hid;

	KlvH2OBoxDeleteCmd() {
		baos = new ByteArrayOutputStream();
	}

	/**
	 * Sets the hardware id of the box to delete and appends it to the payload.
	 * @param hardwareId the hardware id of the box
	 */
	public void setHardwareId(int hardwareId) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("set setHardwareId -->" + hardwareId);
		}
		
		try {
			hid = new UINT32(hardwareId);
			hid.write(baos);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	/**
	 * debug string writers
	 */
	public String toString() {
		String data = "KlvH2OBoxDeleteCmd key -->  " +  getKey().getKeyValue() + 
				" length -->" + getLength() + 
				"  Hardware Id --> " + hid.getValue();
		return data;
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
}
