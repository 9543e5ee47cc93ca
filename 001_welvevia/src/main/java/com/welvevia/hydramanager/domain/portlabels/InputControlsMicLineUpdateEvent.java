/*
 * Event for a mic/line control change on one input port. The hid and portID are fixed when the
 * event is built, and style is always IOStyle.INPUT. Phantom power and gain are optional values
 * set through setters after construction.
 */
package com.welvevia.hydramanager.domain.portlabels;

import com.welvevia.hydramanager.domain.IOStyle;

public class InputControlsMicLineUpdateEvent {

    final int hid;
    final int portID;
    final IOStyle style = IOStyle.INPUT;

    /**
     * These are boxed so that null can mean the value was not set on this event; both stay null
     * until their setters are called.
     */
    Boolean phantomPower;
    Integer gain;

    public InputControlsMicLineUpdateEvent(int hid, int portID) {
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

    public Boolean getPhantomPower() {
        return phantomPower;
    }

    public void setPhantomPower(Boolean phantomPower) {
        this.phantomPower = phantomPower;
    }

    public Integer getGain() {
        return gain;
    }

    public void setGain(Integer gain) {
        this.gain = gain;
    }

    @Override
    public String toString() {
        return "InputControlsMicLineUpdateEvent{" + "hid=" + hid + ", portID=" + portID + ", style=" + style +
                     ", phantomPower=" + phantomPower + ", gain=" + gain + '}';
    }

}
