/*
 * A patch command. setPatchData serializes the patch id, a patch count and each PatchCommandData
 * into a buffer, and getLength and write use that buffer. validateExtendedData matches the Integer
 * that KlvPatchReply.getExtendedData returns against the stored id.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.PatchCommandData;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This command is sent to the Routing Manager to
 * patch some remote ports FROM source ports TO dest ports.
 * Each PatchCommandData object defines a PATCH.
 */
public class KlvPatchCmd extends KlvCommand {

	static Logger logger = Logger.getLogger(KlvPatchCmd.class);

	protected ByteArrayOutputStream baos = new ByteArrayOutputStream();

	private List<PatchCommandData> patchCommands;

	private UINT32 patchId;

	@Override
	public int getLength() {
		return baos.size();
	}

	@Override
	public void write(OutputStream os) throws IOException {
		super.write(os);
		baos.writeTo(os);
	}

	public List<PatchCommandData> getPatchData() {
		return patchCommands;
	}


	public void setPatchData(int patchId, List<PatchCommandData> patchCommands) {
		this.patchId = new UINT32(patchId);
		this.patchCommands = patchCommands;

		// The buffer is replaced rather than appended to, so only the latest call's data is sent.
		baos = new ByteArrayOutputStream();

		try {
			new UINT32(patchId).write(baos);
			new UINT32(patchCommands.size()).write(baos);
			for (PatchCommandData patchCommandData : patchCommands) {
				patchCommandData.write(baos);
				if (logger.isDebugEnabled()) {
					logger.debug("WRITE BAOS " + patchCommandData);
				}
			}

		} catch (IOException e) {
			logger.error(e);
		}
	}

	@Override
	public boolean validateExtendedData(Object extendedData) {
		// Anything that is not an Integer, including null or a Long, is rejected. For example,
		// after setPatchData(42, ...), the argument 42 matches and 42L does not.
		if(!(extendedData instanceof Integer)) {
			return false;
		}
		// patchId is set only by setPatchData, so this needs that call first.
		Integer localPatchId = Long.valueOf(patchId.getValue()).intValue();
		Integer incomingPatchId = (Integer) extendedData;
		return localPatchId.equals(incomingPatchId);
	}
}
