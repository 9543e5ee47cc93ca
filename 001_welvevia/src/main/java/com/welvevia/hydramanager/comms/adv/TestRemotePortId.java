/*
 * A RemotePortID whose style comes from a settable field, defaulting to IOStyle.INVALID, instead
 * of from the port id's style bits. The index, the hardware id and the wire format still come from
 * the parent.
 */
package com.welvevia.hydramanager.comms.adv;

import com.welvevia.hydramanager.domain.IOStyle;

import java.io.IOException;
import java.io.InputStream;

public class TestRemotePortId extends RemotePortID {
    private IOStyle style = IOStyle.INVALID;
    public TestRemotePortId(){

    }

    public TestRemotePortId( InputStream bais ) throws IOException {
        super( bais );
    }

    public TestRemotePortId(int hardwareid, int portId) {
        super( hardwareid, portId );
    }

    public TestRemotePortId(RemotePortID copyFrom) {
        super( copyFrom );
    }

    public void setIOStyle(IOStyle style){
        this.style = style;
    }

    @Override
    public IOStyle getIOStyle(){
        return style;
    }

    @Override
    public int getPortStyle() {
        // Returns the field's ordinal, so getPortStyle and getIOStyle always agree.
        return style.ordinal();
    }
}
