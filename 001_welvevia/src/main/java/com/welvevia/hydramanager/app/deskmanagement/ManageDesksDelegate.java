/*
 * Turns the string form values from ManageDesksController into desk records in DeskManager and
 * back into DeskBean objects for display. Add, edit and delete each change the manager first and
 * then send a blocking DESK_CONFIG_UPDATE notification through ConsoleMsgService. A desk's two
 * numbers are packed into one address value with IpMaskResolver, with zero in the upper two bytes.
 */
package com.welvevia.hydramanager.app.deskmanagement;

import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.DeskTypes;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.impl.NotifyUpdateCmdBehaviour;

import java.util.ArrayList;
import java.util.Collection;

public class ManageDesksDelegate {

	private DeskManager deskManager;

	private ConsoleMsgService consoleMsgService;

	private static final String EMPTY_MASK = "0";

	/**
	 * Looks the entry up by its description, the same text stored as the desk label.
	 */
	public int getId(String description) {
		return deskManager.getByDescription(description).getMaskId();
	}

	/**
	 * With num1 "12" and num2 "3" the stored address is 3 * 256 + 12 = 780.
	 */
	public void addDesk(String type, String label, String num1, String num2) {
		IpMaskResolver resolver = new IpMaskResolver();
		String masks[] = { num1, num2, EMPTY_MASK, EMPTY_MASK };
		deskManager.add(parseDeskType(type), label, resolver.toMask(masks));
		consoleMsgService.
			sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.DESK_CONFIG_UPDATE));
	}

	public void editDesk(String deskId, String type, String label, String num1, String num2) {
		//a desk edited to a router loses its denials
		int deskType = parseDeskType(type);
		// The type is validated before any store call, and deskId must parse as a short, so a
		// value outside -32768 to 32767 throws NumberFormatException before denials or the desk
		// are touched.
		DeskTypes deskTypeValue = DeskTypes.values()[deskType];
		if(deskTypeValue.equals(DeskTypes.ROUTER))
		{
			// Denials are removed before the edit is stored, and only when the new type is ROUTER;
			// other types keep them.
			deskManager.removeDenials(Short.parseShort(deskId));
		}
		IpMaskResolver resolver = new IpMaskResolver();
		String masks[] = { num1, num2, EMPTY_MASK, EMPTY_MASK };
		deskManager.edit(Short.parseShort(deskId), deskType, label, resolver.toMask(masks));
		consoleMsgService.
			sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.DESK_CONFIG_UPDATE));
	}

	/**
	 * Accepts only the decimal ordinal of a DeskTypes constant; with three constants, "3" or "-1"
	 * throws IllegalArgumentException, and a non-number throws NumberFormatException.
	 */
	private int parseDeskType(String type) {
		int value = Integer.parseInt(type);
		if (value < 0 || value >= DeskTypes.values().length) {
			throw new IllegalArgumentException("Unknown desk type: " + type);
		}
		return value;
	}

	public void delDesk(String deskId) {
		deskManager.remove(Short.parseShort(deskId));
		consoleMsgService.
			sendBlockingCommand(new NotifyUpdateCmdBehaviour(DataSourceUpdateTypes.DESK_CONFIG_UPDATE));
	}

	//get a collection of desk beans
	public Collection<DeskBean> getDesks() {

		ArrayList<DeskBean> desks = new ArrayList<DeskBean>();

		IpMaskResolver resolver = new IpMaskResolver();
		for (ClientMaskEntry entry : deskManager.getAll()) {
			//convert masks to strings
			String ipAddr[] = resolver.fromMask(entry.getAddress());
			// The stored console type is used directly as an index, so a value outside the
			// DeskTypes range throws ArrayIndexOutOfBoundsException.
			DeskTypes deskTypeValue = DeskTypes.values()[entry.getConsoleType()];
			DeskBean deskBean = new DeskBean();
			deskBean.setDeskId(entry.getMaskId());
			deskBean.setDeskLabel(entry.getDescription());
			// Only the two low bytes of the address are shown; the upper two, written as zero by
			// addDesk and editDesk, are dropped.
			deskBean.setDeskNum1(Integer.parseInt(ipAddr[0]));
			deskBean.setDeskNum2(Integer.parseInt(ipAddr[1]));
			deskBean.setIconUrl(deskTypeValue.getIconUrl());
			deskBean.setDeskName(deskTypeValue.getHtml());
			deskBean.setDeskTitle(deskTypeValue.getTitle());
			deskBean.setIconSelectedUrl(deskTypeValue.getIconSelectedUrl());
			desks.add(deskBean);
		}
		return desks;
	}

	public void setDeskManager(DeskManager deskManager) {
		this.deskManager = deskManager;
	}

	public ConsoleMsgService getConsoleMsgService() {
		return consoleMsgService;
	}

	public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
		this.consoleMsgService = consoleMsgService;
	}

}
