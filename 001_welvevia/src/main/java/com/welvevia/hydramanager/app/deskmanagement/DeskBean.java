/*
 * Holds the display values of one desk for the manage desks page. ManageDesksDelegate.getDesks
 * fills one per stored entry through the no-argument constructor and setters, and
 * ManageDesksController puts the collection on the request as desks.
 */
package com.welvevia.hydramanager.app.deskmanagement;

@SuppressWarnings("unused")
public class DeskBean {

	int deskId;

	String iconUrl;

	String deskName;
	String deskTitle;  //htmlTitle

	String deskLabel;

	/**
	 * The first two bytes of the desk's stored address, as decoded by IpMaskResolver.fromMask.
	 */
	int deskNum1;
	int deskNum2;

	String iconSelectedUrl;

	public DeskBean()
	{
	}

	public DeskBean(int deskId, String iconUrl, String deskName, String deskTitle, String deskLabel, int deskNum1, int deskNum2, String iconSelectedUrl)
	{
		this.deskId = deskId;
		this.iconUrl = iconUrl;
		this.deskName = deskName;
		this.deskTitle = deskTitle;
		this.deskLabel = deskLabel;
		this.deskNum1 = deskNum1;
		this.deskNum2 = deskNum2;
		this.iconSelectedUrl = iconSelectedUrl;
	}

	public int getDeskId() {
		return deskId;
	}

	public void setDeskId(int deskId) {
		this.deskId = deskId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDeskName() {
		return deskName;
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
	}

	public String getDeskLabel() {
		return deskLabel;
	}

	public void setDeskLabel(String deskLabel) {
		this.deskLabel = deskLabel;
	}

	public int getDeskNum1() {
		return deskNum1;
	}

	public void setDeskNum1(int deskNum1) {
		this.deskNum1 = deskNum1;
	}

	public int getDeskNum2() {
		return deskNum2;
	}

	public void setDeskNum2(int deskNum2) {
		this.deskNum2 = deskNum2;
	}

	/**
	 * Joins the two numbers with a dot, so 12 and 3 give "12.3".
	 */
	public String getDeskNumber() {
		return new StringBuffer().append(deskNum1).append(".").append(deskNum2).toString();
	}

	public String getDeskTitle() {
		return deskTitle;
	}

	public void setDeskTitle(String deskTitle) {
		this.deskTitle = deskTitle;
	}

	public String getIconSelectedUrl() {
		return iconSelectedUrl;
	}

	public void setIconSelectedUrl(String iconSelectedUrl) {
		this.iconSelectedUrl = iconSelectedUrl;
	}


}
