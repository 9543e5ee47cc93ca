/*
 * Event reporting a change to the shared flag on one input port, keyed by hid and portID, with
 * style fixed to IOStyle.INPUT.
 */
package com.welvevia.hydramanager.domain.portlabels;

import com.welvevia.hydramanager.domain.IOStyle;

public class InputSharedUpdateEvent {

    final int hid;
    final int portID;
    final IOStyle style = IOStyle.INPUT;

    /**
     * Boxed, so it stays null until setShared is called and getShared can return null.
     */
    Boolean shared;

    public InputSharedUpdateEvent(int hid, int portID) {
        this.hid = hid;
        this.portID = portID;

    }

    public int getHid() {
        return hid;
    }

    public int getPortID() {
        return portID;
    }

    public IOStyle getStyle() {
        return style;
    }

    public Boolean getShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    @Override
    public String toString() {
        return "InputSharedupdateEvent{" + "hid=" + hid + ", portID=" + portID + ", style=" + style +", shared=" + shared + '}';
    }

}
