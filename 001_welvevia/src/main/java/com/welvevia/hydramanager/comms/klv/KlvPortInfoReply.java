/*
 * A reply that carries a list of PortInfoData. read takes a UINT32 count and then that many
 * entries. write sends the count and the entries in the same order. getLength adds 4 for the count
 * and, for each entry, 17 plus its number of icons.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.PortInfoData;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class KlvPortInfoReply extends KlvCommand {

	static Logger logger = Logger.getLogger(KlvPortInfoReply.class);

	private List<PortInfoData> portInfoDataList = new ArrayList<PortInfoData>();

	public KlvPortInfoReply() {
	}

	@Override
	public String toString() {
		String data = "";
		for(PortInfoData portInfoData : portInfoDataList) {
			data += " KlvPortInfoReply: patchData= " + portInfoData;
		}
		return data;
	}

	@Override
	public int getLength() {
		int length = 4;
		for(PortInfoData portInfoData : portInfoDataList) {
			// For example, two entries with 3 and 0 icons give 4 + 20 + 17 = 41.
			length = length + 17 + portInfoData.getIconList().size();
		}
		return length;
	}


	@Override
	public void read(InputStream is) throws IOException {
		super.read(is);

		// The list is replaced on each read, so an earlier list set through the setter is
		// discarded.
		portInfoDataList = new ArrayList<PortInfoData>();
		UINT32 listSize = new UINT32(is);
		for (int i = 0;i < listSize.getValue();++i) {
			PortInfoData data = new PortInfoData(is);
			logger.debug("REPLY DATA = "+ data);
			portInfoDataList.add(data);
		}
	}

	@Override
	public void write(OutputStream os) throws IOException {
		super.write(os);
		
		new UINT32(portInfoDataList.size()).write(os);
		for (PortInfoData portInfoData : portInfoDataList) {
			portInfoData.write(os);
		}
	}

	public List<PortInfoData> getPortInfoDataList() {
		return portInfoDataList;
	}

	public void setPortInfoDataList(List<PortInfoData> portInfoDataList) {
		// Stores the caller's list itself, so later changes to it show up in write and getLength.
		this.portInfoDataList = portInfoDataList;
	}
}
