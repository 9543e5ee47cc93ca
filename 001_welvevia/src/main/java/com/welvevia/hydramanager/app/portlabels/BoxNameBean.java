/*
 * Mutable description of a box: an id, user and default labels, type and tag class, image name,
 * input and output counts, and an org name with major and minor numbers. The display label prefers
 * the user label. Sorting uses that label, so ordered collections list boxes by the name users
 * see. Neither constructor sets the image or the org fields, which are only set through their
 * setters.
 */
package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.domain.IOType;

public class BoxNameBean implements Comparable<BoxNameBean> {

	int hid;
	String userLabel;
	String defaultLabel;
	String type;
	String tagClass;
	String image;
	int numInputs;
	int numOutputs;
	String orgName;
	int orgMajor;
	int orgMinor;

	/**
	 * Leaves tagClass, image and orgName null and all counts at 0. The type becomes the legend of
	 * IOType.INVALID.
	 */
	public BoxNameBean() {
		setHid(0);
		setUserLabel("");
		setDefaultLabel("");
		setType(IOType.INVALID.getLegend());
		setType(IOType.INVALID.getLegend());
	}

	public BoxNameBean(int hid, String userLabel, String defaultLabel, String type, String tagClass, int numInputs, int numOutputs) {
		this.hid = hid;
		this.userLabel = userLabel;
		this.defaultLabel = defaultLabel;
		this.type = type;
		this.tagClass = tagClass;
		this.numInputs = numInputs;
		this.numOutputs = numOutputs;
	}

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	/**
	 * An empty user label counts as absent. In that case the default label is returned, even when
	 * it is null or empty.
	 */
	public String getLabel() {
		// prefer user label;
		if ((userLabel != null) && (userLabel.length() > 0)) {
			return userLabel;
		}
		return defaultLabel;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	public String getDefaultLabel() {
		return defaultLabel;
	}

	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTagClass() {
		return tagClass;
	}

	public void setTagClass(String tagClass) {
		this.tagClass = tagClass;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getNumInputs() {
		return numInputs;
	}

	public void setNumInputs(int numInputs) {
		this.numInputs = numInputs;
	}

	public int getNumOutputs() {
		return numOutputs;
	}

	public void setNumOutputs(int numOutputs) {
		this.numOutputs = numOutputs;
	}

	public String getOrgName() {
		// Returns "-noname-" for a null or empty org name, so callers never get null here.
		// getter-set pairs therefore do not round-trip for those values.
		return orgName != null && orgName.length() > 0 ? orgName : "-noname-";
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getOrgMajor() {
		return orgMajor;
	}

	public void setOrgMajor(int orgMajor) {
		this.orgMajor = orgMajor;
	}

	public int getOrgMinor() {
		return orgMinor;
	}

	public void setOrgMinor(int orgMinor) {
		this.orgMinor = orgMinor;
	}

	/**
	 * Compares the strings returned by getLabel in their natural order, so "Zeta" sorts before
	 * "alpha".
	 */
	@Override
	public int compareTo(BoxNameBean o) {
		return getLabel().compareTo(o.getLabel());
	}
}
