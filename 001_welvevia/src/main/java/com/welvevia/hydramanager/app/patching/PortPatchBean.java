/*
 * Holds the display state of one patchable port: ids, labels, connection names, info lines, links
 * to other ports, a disabled flag, audio input controls and the last patch response status. Fields
 * start at fixed defaults: box and port ids of -1, type "AES3", style 1 and status PATCHNOTVALID.
 * Most members are plain accessors. getTypeClass derives a class name from type and style instead
 * of reading the typeClass field.
 */
package com.welvevia.hydramanager.app.patching;

import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.PatchResponseStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A view class describing a patchable port.
 *
 */
public class PortPatchBean {
    String endPoint = "src";
    /**
     * -1 marks a box or port id that has not been set; nodeId, the group ids and portNumber
     * default to 0 instead.
     */
    int boxId = -1;
    int portId = -1;
    int nodeId;
    String label = "";
    String description = "";
    /**
     * The default "AES3" matches none of the names that getTypeClass tests, so a bean whose type
     * is never set reports "LineOutput".
     */
    String type = "AES3";
    /**
     * Read only by toString, which prints this value rather than the result of getTypeClass.
     */
    String typeClass = "GPIInput";
    /**
     * setInfo replaces this list by reference; getInfo reads its first element.
     */
    List<String> infoList = new ArrayList<>();
    /**
     * Links are held by reference in insertion order, and toString prints each linked bean through
     * its own toString.
     */
    ArrayList<PortPatchBean> links = new ArrayList<>();
    /**
     * A value of 1 selects the input name in getTypeClass; any other value selects the output
     * name.
     */
    int style = 1;
    int groupId;
    int groupSortId;
    int portNumber;
    String srcConnectedResource = "";
    String dstConnectedResource = "";

    boolean disabled = false;
    private HydraPortsAudioInputEntry hydraPortsAudioInputEntry;

    private PatchResponseStatus patchResponseStatus = PatchResponseStatus.PATCHNOTVALID;

    /**
     * @return the endPoint
     */
    public String getEndPoint() {
        return endPoint;
    }

    /**
     * @param endPoint the endPoint to set
     */
    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * @return the boxId
     */
    public int getBoxId() {
        return boxId;
    }

    /**
     * @param boxId the boxId to set
     */
    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    /**
     * @return the portId
     */
    public int getPortId() {
        return portId;
    }

    /**
     * @param portId the portId to set
     */
    public void setPortId(int portId) {
        this.portId = portId;
    }

    /**
     * @return the nodeId
     */
    public int getNodeId() {
        return nodeId;
    }

    /**
     * @param nodeId the nodeId to set
     */
    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compares type case-insensitively against a fixed list and picks the input name when style is
     * 1, otherwise the output name. For example, type "madi" with style 2 gives "MADIOutput". Mic,
     * Line and Mic/Line map to "MicInput" or "LineOutput", and any unlisted type, including null,
     * falls back to "LineOutput".
     */
    public String getTypeClass() {
        String t = getType();
        if ("Mic".equalsIgnoreCase(t) || "Line".equalsIgnoreCase(t) || "Mic/Line".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "MicInput" : "LineOutput";
        } else if ("GPI".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "GPIInput" : "GPIOutput";
        } else if ("AES".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "AESInput" : "AESOutput";
        } else if ("MADI".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "MADIInput" : "MADIOutput";
        } else if ("Patch Point".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "VPIInput" : "VPIOutput";
        } else if ("SDI".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "SDIInput" : "SDIOutput";
        } else if ("DolbyE".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "DolbyEInput" : "DolbyEOutput";
        } else if ("Dante".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "DanteInput" : "DanteOutput";
        } else if ("SoundGrid".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "SoundGridInput" : "SoundGridOutput";
        } else if ("HydraModule".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "HydraModuleInput" : "HydraModuleOutput";
        } else if ("DiGiCo".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "DiGiCoInput" : "DiGiCoOutput";
        } else if ("EVERTZ".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "EVERTZInput" : "EVERTZOutput";
        } else if ("TSL".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "TSLInput" : "TSLOutput";
        } else if ("AoIP".equalsIgnoreCase(t)) {
            return getStyle() == 1 ? "AoIPInput" : "AoIPOutput";
        }
        return "LineOutput";
    }

    /**
     * @return the first info entry, or an empty string
     */
    public String getInfo() {
        // Only the first entry is returned, and later entries stay reachable through getInfoList.
        // If setInfo was given null, this throws a NullPointerException.
        if (infoList.isEmpty()) {
            return "";
        } else {
            return infoList.get(0);
        }
    }

    /**
     * @return the infoList
     */
    public List<String> getInfoList() {
        // Returns the live list, so a caller's changes alter this bean.
        return infoList;
    }

    /**
     * @param info the infoList to set
     */
    public void setInfo(List<String> info) {
        this.infoList = info;
    }

    /**
     * Returns the live list, so a caller's changes alter this bean's links.
     */
    public ArrayList<PortPatchBean> getLinks() {
        return links;
    }

    public void addLink(PortPatchBean link) {
        links.add(link);
    }

    public void clearLinks() {
        // Empties the same list object, so a list obtained earlier from getLinks is emptied too.
        links.clear();
    }

    /**
     * @return the style
     */
    public int getStyle() {
        return style;
    }

    /**
     * @param style the style to set
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String toString() {
        // Prints the typeClass field, not getTypeClass, and leaves out nodeId, the group ids, port
        // number, connection names and audio controls.
        StringBuilder result = new StringBuilder()
                .append("endPoint ").append(endPoint)
                .append(" boxId ").append(boxId)
                .append(" portId ").append(portId)
                .append(" label ").append(label)
                .append(" description ").append(description)
                .append(" type ").append(type)
                .append(" typeClass ").append(typeClass)
                .append(" infoList ").append(infoList)
                ;
        result.append(" Num links ").append(links.size()).append(" links ")
                .append(links);
        result.append(" disabled ").append(isDisabled());
        result.append(" patchResponseStatus ").append(patchResponseStatus);
        return result.toString();
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupSortId() {
        return groupSortId;
    }

    public void setGroupSortId(int groupSortId) {
        this.groupSortId = groupSortId;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }


    public String getSrcConnectedResource() {
        return srcConnectedResource;
    }

    public void setSrcConnectedResource(String srcConnectedResource) {
        this.srcConnectedResource = srcConnectedResource;
    }

    public String getDstConnectedResource() {
        return dstConnectedResource;
    }

    public void setDstConnectedResource(String dstConnectedResource) {
        this.dstConnectedResource = dstConnectedResource;
    }

    public HydraPortsAudioInputEntry getHydraPortsAudioInputEntry() {
        return hydraPortsAudioInputEntry;
    }

    public void setHydraPortsAudioInputEntry(HydraPortsAudioInputEntry e) {
        this.hydraPortsAudioInputEntry = e;
    }

    public PatchResponseStatus getPatchResponseStatus() {
        return patchResponseStatus;
    }

    public void setPatchResponseStatus(PatchResponseStatus patchResponseStatus) {
        this.patchResponseStatus = patchResponseStatus;
    }
}
