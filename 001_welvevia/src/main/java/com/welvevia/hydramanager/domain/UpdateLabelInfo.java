package com.welvevia.hydramanager.domain;

/**
 * Carries one label change as fixed values: the resource hid, the port number on that resource and
 * the new label text.
 */
public class UpdateLabelInfo {
    private final int hid; // Resource HID
    private final short portNum; // Port number on resource
    private final String userLabel; // New label

    public UpdateLabelInfo(int hid, short portNum, String userLabel) {
        this.hid = hid;
        this.portNum = portNum;
        this.userLabel = userLabel;
    }

    public int getHid() {
        return hid;
    }

    public short getPortNum() {
        return portNum;
    }

    public String getUserLabel() {
        return userLabel;
    }
}
