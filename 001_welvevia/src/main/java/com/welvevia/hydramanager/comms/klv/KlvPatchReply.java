/*
 * Reads and writes the reply to a patch command. read takes the patch id, a count of response
 * entries (each kept or dropped by validatePatchResponse) and a count of conflict entries. write
 * sends the same fields in the same order, but only the kept entries. getExtendedData exposes the
 * id as an int so that a pending KlvPatchCmd can match it. getLength sizes the body from the
 * lists.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.OutputConflictData;
import com.welvevia.hydramanager.comms.adv.PatchResponseData;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.domain.IOStyle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * sent by Gateway in reply to a KlvPatchCmd.
 *
 * PATCHED data identifies a port that has been
 * patched/unpatched by the Routing Manager.
 *
 * CONFLICT data identifies an Output Port Conflict
 * that could not be resolved.
 *
 */
public class KlvPatchReply extends KlvCommand {
	private static final Logger LOGGER = Logger
	    .getLogger(KlvPatchReply.class);

	// ID of the Patch Command this is a reply to.
	private UINT32 patchId;
	/**
	 * Both lists start empty, so the getters, toString and getLength work before read. write still
	 * needs patchId, which only read sets.
	 */
	private List<PatchResponseData> patchResponseDataList =
	    new ArrayList<PatchResponseData>();

	private List<OutputConflictData> outputConflictDataList =
	    new ArrayList<OutputConflictData>();


	@Override
	public String toString() {
		String data = "KlvPatchReply - patchResponseData size "
		    + getPatchResponseDataList().size();
		for (PatchResponseData patchResponseData : getPatchResponseDataList()) {
			data += " [: patchData= " + patchResponseData + " ],";
		}
		String conflictData = "outputConflictData size "
		    + outputConflictDataList.size();
		for (OutputConflictData outputConflictData : outputConflictDataList) {
			conflictData += " [: conflictData= " + outputConflictData + "],";
		}

		data = data + " " + conflictData;

		return data;
	}


	/**
	 * The count is 8 bytes of fixed fields, 30 plus the lengths of the label and of the two blue
	 * link labels for each response, and 4 plus 28 per conflict. For example, labels of 3 and 5
	 * characters, empty blue link labels and one conflict give 8 + 33 + 35 + 32 = 108.
	 */
	@Override
	public int getLength() {
		// Only entries kept by read are in the list, so filtered responses add nothing to the
		// length.
		int length = 8;
		for (PatchResponseData patchResponseData : patchResponseDataList) {
			length = length + 30 + patchResponseData.getLabel().length()
			    + patchResponseData.getSrcBlueLinkLabel().length()
			    + patchResponseData.getDstBlueLinkLabel().length();
		}
		length = length + 4 + outputConflictDataList.size() * 28;
		return length;
	}


	@Override
	public void read(InputStream is) throws IOException {
		super.read(is);

		// The lists are replaced, so reading again does not pile onto an earlier reply.
		patchResponseDataList = new ArrayList<PatchResponseData>();
		patchId = new UINT32(is);
		UINT32 listSize = new UINT32(is);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("patchId " + patchId.getValue()
			    + " Patch Reply data listSize = " + listSize.getValue());
		}
		for (int i = 0; i < listSize.getValue(); i++) {
			// Each entry is parsed before it is validated, so rejected entries are still consumed
			// and the stream stays aligned for the conflict count that follows.
			PatchResponseData data = new PatchResponseData(is);
			if (validatePatchResponse(data)) {
				patchResponseDataList.add(data);
			}
			else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Invalid PatchResponseData   = " + data);
				}
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("PatchResponseData data = " + patchResponseDataList);
		}
		// Conflict entries are stored without any filtering.
		outputConflictDataList = new ArrayList<OutputConflictData>();
		UINT32 conflictListSize = new UINT32(is);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Output Conflict Reply data listSize = "
			    + conflictListSize.getValue());
		}
		for (int i = 0; i < conflictListSize.getValue(); i++) {
			OutputConflictData conflictData = new OutputConflictData(is);
			outputConflictDataList.add(conflictData);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("OutputConflictData conflictData = "
			    + outputConflictDataList);
		}
	}

	@Override
	public void write(OutputStream os) throws IOException {
		super.write(os);
		patchId.write(os);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("patchId  = " + patchId.getValue());
		}
		// The count sent is the size of the filtered list, not the count that was read. So 3
		// entries read with 1 rejected are sent as 2.
		new UINT32(patchResponseDataList.size()).write(os);
		for (PatchResponseData patchResponseData : patchResponseDataList) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Patch  = " + patchResponseData);
			}
			patchResponseData.write(os);
		}
		new UINT32(outputConflictDataList.size()).write(os);

		for (OutputConflictData outputConflictData : outputConflictDataList) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Conflict Patch  = " + outputConflictData);
			}
			outputConflictData.write(os);
		}
	}


	/**
	 * An entry is rejected in any of these cases: the source hardware id is -1, the destination
	 * style is VPO, the destination hardware id is 0, or the source style is VPI. Styles are
	 * compared by IOStyle ordinal. For example, a source with hardware 5 and a destination with
	 * hardware 0 is rejected.
	 */
	private boolean validatePatchResponse(PatchResponseData data) {
		boolean invalid = data.getSource().getHardwareId() == -1;
		if (!invalid) {
			invalid =
			    data.getDest().getPortStyle() == IOStyle.VPO.ordinal()
			        || data.getDest().getHardwareId() == 0
			        || data.getSource().getPortStyle() == IOStyle.VPI.ordinal();
		}
		return !invalid;
	}

	public List<PatchResponseData> getPatchResponseDataList() {
		return patchResponseDataList;
	}

	public List<OutputConflictData> getOutputConflictDataList() {
		return outputConflictDataList;
	}

	@Override
	public Object getExtendedData() {
		// The unsigned value is narrowed to int, so an id of 4294967295 becomes -1.
		return Long.valueOf(patchId.getValue()).intValue();
	}

}
