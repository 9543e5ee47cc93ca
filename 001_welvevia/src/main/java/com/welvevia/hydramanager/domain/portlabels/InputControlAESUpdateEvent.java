/*
 * Immutable event for an AES control change on one input port, identified by hid and portID and
 * carrying a boolean src flag; style is always IOStyle.INPUT.
 */
package com.welvevia.hydramanager.domain.portlabels;

import com.welvevia.hydramanager.domain.IOStyle;

public class InputControlAESUpdateEvent {

    final int hid;
    final int portID;
    final IOStyle style = IOStyle.INPUT;
    final boolean src;

    public InputControlAESUpdateEvent(int hid, int portID, boolean src) {
        this.hid = hid;
        this.portID = portID;
        this.src = src;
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

    public boolean isSrc() {
        return src;
    }
}
