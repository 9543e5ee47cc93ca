/*
 * Decodes a port-info reply from a byte stream: an eight-byte remote port id, a 32-bit
 * little-endian count, then one unsigned byte per icon entry, kept as raw integers in one list
 * alongside a list of icon names. The write method emits nothing, so the class only receives. The
 * no-argument constructor, setRemotePortId and addToIconList let callers build one by hand,
 * starting from two empty lists.
 */
package com.welvevia.hydramanager.comms.adv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Port data response: a remote port id followed by a list of icon flags for that port.
 */
public class PortInfoData implements ADVData{
    /**
     * Each constant carries the name a caller shows for it; LOCKED carries an image resource path,
     * while the rest carry their own constant name.
     */
    public enum IconMapping {
        LOCKED("/img/icons/Lock.png"),
        ACCESS_DENIED("ACCESS_DENIED"),
        ISOLATED("ISOLATED"),
        ALIAS("ALIAS"),
        REMOTE_PATCH("REMOTE_PATCH"),
        OFFLINE("OFFLINE");

        private String iconName;
        IconMapping(String icon){
            iconName = icon;
        }

        public String getIconName() {
            return iconName;
        }
    };
    private RemotePortID remotePortID;
    private List<Integer> iconList = new ArrayList<>();
    private List<String> iconStringList = new ArrayList<>();

    public PortInfoData(){

    }
    public PortInfoData(InputStream bais) throws IOException{
        remotePortID = new RemotePortID(bais);
        UINT32 listSize = new UINT32(bais);
        iconList = new ArrayList<>();
        iconStringList = new ArrayList<>();
        IconMapping[] mappings = IconMapping.values();
        // A count of zero leaves both lists empty; if the stream holds fewer bytes than the count
        // promises, the UINT8 read throws IllegalArgumentException partway through the loop.
        for(int i = 0; i < listSize.getValue(); i++){
            Integer iconIndex = new Integer(new UINT8(bais).getValue());
            iconList.add(iconIndex);
            if(i < mappings.length){
                iconStringList.add(mappings[i].getIconName());
            }
        }
    }

    @Override
    public void write( OutputStream outputStream ) throws IOException{
        // do nothing, we are not sending this
    }

    public RemotePortID getRemotePortID() {
        return remotePortID;
    }

    public List<Integer> getIconList() {
        return iconList;
    }

    public List<String> getIconStringList() {
        return iconStringList;
    }

    public void setRemotePortId(RemotePortID rpId){
        this.remotePortID = rpId;
    }

    public void addToIconList(IconMapping iconMapping){
        String iconName = iconMapping.getIconName();
        iconStringList.add(iconName);
    }
}
