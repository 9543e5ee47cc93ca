/*
 * Builds box summary and detail beans for port labelling by joining resource entries from the
 * resource manager with each box's BoxTypes from the box manager. It also turns string form input
 * into numbers and passes port label and SWP-08 mapping edits on to the resource manager and
 * Swp08Service. Adding and deleting a box change the box set, so both finish with
 * notifyPortLabelUpdate, which clears the tree cache, notifies the resource manager and reloads
 * resources. Its collaborators arrive through setters and must all be set before any other method
 * is called.
 */
package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.CommitFailureException;
import com.welvevia.hydramanager.domain.AssumeSharedUpdate;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.HydraPortsAudioAndResourceEntryHolder;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.domain.portlabels.BoxUpdateListener;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.Swp08Service;
import com.welvevia.hydramanager.service.TreeManager;
import com.welvevia.hydramanager.service.impl.H2OBoxDeleteCmdBehaviour;
import com.welvevia.hydramanager.service.impl.SampleRateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class PortLabelDelegate {

    private static Logger logger = Logger.getLogger(PortLabelDelegate.class);

    ResourceManager resourceManager;
    TreeManager treeManager;
    BoxManager boxManager;
    Swp08Service swp08Service;
    ModuleResolver moduleResolver;
    SampleRateManager sampleRateManager;
    private ConsoleMsgService consoleMsgService;


    /**
     * Builds one bean per resource entry, in the order the resource manager returns them, taking
     * type, class tag and input and output counts from the box manager's BoxTypes for that hid.
     */
    public Collection<BoxNameBean> getBoxList(){
        ArrayList<BoxNameBean> boxes = new ArrayList<BoxNameBean>();
        for(HydraResourceEntry r : resourceManager.getResources()){
            BoxTypes x = boxManager.getBoxType(r.getHid());
            boxes.add( new BoxNameBean(
                    r.getHid(),
                    r.getUserName(),
                    r.getDefaultName(),
                    x.getType(),
                    getClassTag(x.getType()),
                    x.getInputs(),
                    x.getOutputs()
            ));
        }
        return boxes;
    }

    /**
     * Same as the no-argument version, but only for the resources the resource manager returns for
     * the given hids.
     */
    public Collection<BoxNameBean> getBoxList(List<Integer> hid){
        ArrayList<BoxNameBean> boxes = new ArrayList<BoxNameBean>();
        for(HydraResourceEntry r : resourceManager.getResources(hid)){
            BoxTypes x = boxManager.getBoxType(r.getHid());
            boxes.add( new BoxNameBean(
                    r.getHid(),
                    r.getUserName(),
                    r.getDefaultName(),
                    x.getType(),
                    getClassTag(x.getType()),
                    x.getInputs(),
                    x.getOutputs()
            ));
        }
        return boxes;
    }


    /**
     * Returns every BoxTypes constant in declaration order except BRIO_36.
     */
    public Collection<BoxTypes> getAvailableBoxTypes(){
        ArrayList<BoxTypes> boxTypes = new ArrayList<BoxTypes>();
        for(BoxTypes b : BoxTypes.values()){
            if (BoxTypes.BRIO_36 != b){
                boxTypes.add(b);
            }
        }
        return boxTypes;
    }

    public Collection<Integer> getAvailableHids() {
        return resourceManager.getAvailableHids();
    }

    /**
     * A type index or hid that fails to parse becomes -1, so the range checks below reject it with
     * a user-facing message instead of a NumberFormatException. For example, hid "abc" becomes -1
     * and is refused as out of 0-255.
     */
    public void addBox(String hidStr, String typeIdxStr){
        int boxIdx;
        try{
            boxIdx = Integer.parseInt(typeIdxStr);
        }catch(Throwable t){
            boxIdx = -1;
        }

        int hid;
        try{
            hid = Integer.parseInt(hidStr);
        }catch(Throwable t){
            hid = -1;
        }

        if (hid < 0 || hid > 255){
            throw new RuntimeException("Please enter a hardware ID between 0-255");
        }

        if (boxIdx < 0){
            throw new RuntimeException("Please select a box type from the list");
        }
        // Only one box may exist per hardware ID.
        if (resourceManager.getById(hid) != null){
            throw new RuntimeException("A box with that hardware ID already exists");
        }

        // New boxes take the network's base sample rate and default capabilities rather than
        // values chosen per box.
        SystemSampleRate networkDefaultSampleRate = sampleRateManager.getNetworkBaseSampleRate();
        Capabilities defaultNetworkCapabilities = sampleRateManager.getDefaultBoxCapabilities();
        // The index counts over all BoxTypes.values(), so "2" picks the third declared constant.
        BoxTypes x = BoxTypes.values()[boxIdx];
        boxManager.addBox(hid, x, networkDefaultSampleRate, defaultNetworkCapabilities);
        // Reloads resources so that the new hid is there before listeners are notified.
        resourceManager.reloadResources();
        notifyPortLabelUpdate();
    }

    public void deleteBox(String boxNameStr){
        if (boxNameStr == null){
            throw new RuntimeException("Please select the box you want to remove");
        }
        // Accepts "IOBOX5", "IO5" or "5" (see getHidFromBoxName).
        int hid = getHidFromBoxName(boxNameStr);

        try{
            // The box is removed before the console delete command is sent, so if removeBox
            // throws, no command goes out.
            boxManager.removeBox(hid);
            consoleMsgService.sendNonBlockingCommand(new H2OBoxDeleteCmdBehaviour(hid));
        }catch(CommitFailureException ex){
            // CommitFailureException is rethrown unchanged so callers can tell a commit failure
            // apart from other errors, which become a generic "Unable to remove box" without their
            // cause.
            throw ex;
        }catch(Exception ex){
            throw new RuntimeException("Unable to remove box");
        }

        notifyPortLabelUpdate();
    }


    public BoxBean getBoxBean(String boxNameStr){
        int hid = getHidFromBoxName(boxNameStr);
        return getBoxBean(hid);
    }
    /**
     * The start and end times cover only the two resource-manager lookups and the box type lookup,
     * and are logged at debug level.
     */
    public BoxBean getBoxBean(int hid){
        long start = System.currentTimeMillis();
        HydraResourceEntry h = resourceManager.getById(hid);
        BoxTypes x = boxManager.getBoxType(hid);
        Collection<HydraPortsAudioAndResourceEntryHolder> hydraPortsAudioAndResourceEntryHolders = resourceManager.getHydraPortsAudioAndResourceEntryHolderByHId(hid);
        long end = System.currentTimeMillis();
        if(logger.isDebugEnabled()) {
            logger.debug("time to add all probel mapping to hid "+ h.getHid()+" --> " + (end-start));
        }
        // Only boxes whose input type is HYDRAMODULE have their ports tagged with the box type
        // string.
        if (x.getInputType() == IOType.HYDRAMODULE.ordinal()){
            // tag each port with the module's box type
            for (HydraPortsAudioAndResourceEntryHolder holder:hydraPortsAudioAndResourceEntryHolders) {
                holder.getHydraResourcePortsEntry().setHydraModuleBoxType(x.getType());
            }
        }

        BoxBean boxBean;
        // AOIP boxes get the AoIPBoxBean subclass, which also carries the external addresses read
        // from the box manager. All other types get a plain BoxBean.
        if(x.equals(BoxTypes.AOIP)) {
            AoIPExternalAddresses aoIPExternals = boxManager.getAoIPExternals(hid);
            boxBean = new AoIPBoxBean(
                    hid,
                    h.getUserName(),
                    h.getDefaultName(),
                    x.getType(),
                    getClassTag(x.getType()),
                    x.getPhysicalInputs(),
                    x.getPhysicalOutputs(),
                    hydraPortsAudioAndResourceEntryHolders,
                    aoIPExternals
            );
        } else {
            boxBean = new BoxBean(
                    hid,
                    h.getUserName(),
                    h.getDefaultName(),
                    x.getType(),
                    getClassTag(x.getType()),
                    x.getPhysicalInputs(),
                    x.getPhysicalOutputs(),
                    hydraPortsAudioAndResourceEntryHolders
            );
        }

        // Org name, major and minor numbers and the image name are set after construction, so they
        // apply to both bean kinds.
        boxBean.setOrgName(h.getOrgName());
        boxBean.setOrgMajor(h.getOrgNum1());
        boxBean.setOrgMinor(h.getOrgNum2());
        boxBean.setImage(x.getImageName());

        return boxBean;
    }

    public void setPortUserName(String hidStr, String portStr, String styleStr, String value){
        int hid = Integer.parseInt(hidStr);
        short port = Short.parseShort(portStr);
        // "Input" in any letter case maps to style 1. Anything else, null included, maps to 2,
        // which the other branches here treat as output.
        short style = ("Input".equalsIgnoreCase(styleStr)) ? (short)1 : (short)2;
        resourceManager.setPortUserName(hid, port, style, value);
    }

    public void setPortUserDescription(String hidStr, String portStr, String styleStr, String value){
        int hid = Integer.parseInt(hidStr);
        short port = Short.parseShort(portStr);
        short style = ("Input".equalsIgnoreCase(styleStr)) ? (short)1 : (short)2;
        resourceManager.setPortUserDescription(hid, port, style, value);
    }

    /**
     * Each parse throws NumberFormatException on bad input. An "Input" style updates the source
     * matrix and any other style updates the destination matrix.
     */
    public void setSwpMatrix(String hidStr, String portStr, String styleStr, String value){
        int hid = Integer.parseInt(hidStr);
        short port = Short.parseShort(portStr);
        int val = Integer.parseInt(value);

        if ("Input".equalsIgnoreCase(styleStr)){
            swp08Service.updateSrcMatrix(hid, port, val);
        }else{
            swp08Service.updateDstMatrix(hid, port, val);

        }
    }

    /**
     * Same parsing and Input/other split as setSwpMatrix, applied to the source or destination
     * level.
     */
    public void setSwpLevel(String hidStr, String portStr, String styleStr, String value){
        int hid = Integer.parseInt(hidStr);
        short port = Short.parseShort(portStr);
        int val = Integer.parseInt(value);

        if ("Input".equalsIgnoreCase(styleStr)){
            swp08Service.updateSrcLevel(hid, port, val);
        }else{
            swp08Service.updateDstLevel(hid, port, val);

        }
    }


    /**
     * Same parsing and Input/other split as setSwpMatrix, applied to the source or destination ID.
     */
    public void setSwpId(String hidStr, String portStr,  String styleStr, String value){
        int hid = Integer.parseInt(hidStr);
        short port = Short.parseShort(portStr);
        int val = Integer.parseInt(value);

        if ("Input".equalsIgnoreCase(styleStr)){
            swp08Service.updateSrcId(hid, port, val);
        }else{
            swp08Service.updateDstId(hid, port, val);
        }
    }

    /**
     * Removes the source or destination mapping for the port. No value is parsed here.
     */
    public void deleteSwpEntry(String hidStr, String portStr,  String styleStr){
        int hid = Integer.parseInt(hidStr);
        short port = Short.parseShort(portStr);

        if ("Input".equalsIgnoreCase(styleStr)){
            swp08Service.deleteSrcMapping(hid, port);
        }else{
            swp08Service.deleteDstMapping(hid, port);
        }
    }


    /**
     * The box name is turned into a hid first, so "IO3" and "3" rename the same box.
     */
    public void setUserName(String boxNameStr, String userBoxLabel){
        resourceManager.setUserName(getHidFromBoxName(boxNameStr) ,userBoxLabel);
    }

    public HydraResourceEntry getResource(String hidStr){
        return resourceManager.getById(	Integer.parseInt(hidStr) );
    }

    public void put(HydraResourceEntry h) {
        resourceManager.put(h);
    }

    public HydraResourceEntry getById(int hid) {
        return resourceManager.getById(hid);
    }

    public void updateAssumeShared(int assumeShared, int hid, int port, int style) {
        resourceManager.updateAssumeShared(assumeShared, hid, port, style);
    }

    public void batchUpdateAssumeShared(Collection<AssumeSharedUpdate> updates) {
        resourceManager.batchUpdateAssumeShared(updates);
    }


    /**
     * Clears the tree cache, then notifies the resource manager, then reloads resources. It is
     * public, so callers outside this class can also trigger a refresh.
     */
    public void notifyPortLabelUpdate() {
        treeManager.clearCache();
        resourceManager.notifyPortLabelUpdate();
        resourceManager.reloadResources();
    }


    public void updatePhantomPower(int hid,int portId, int style, int phantomPower) {
        resourceManager.updatePhantomPower(hid, portId, style, phantomPower);
    }

    public void updateGain(int hid,int portId, int style, int gain) {
        resourceManager.updateGain(hid, portId, style, gain);
    }

    public void updateSRC(int hid,int portId, int style, int src) {
        resourceManager.updateSRC(hid, portId, style, src);
    }

    /**
     * "IOBOX" must be tested before "IO", because every "IOBOX" name also starts with "IO". The
     * wrong order would leave "BOX12" to parse and fail. Examples: "IOBOX12" gives 12, "IO7" gives
     * 7 and "42" gives 42. Anything else that is not an integer throws a RuntimeException naming
     * the stripped text.
     */
    public int getHidFromBoxName(String boxName){
        String idStr = "";
        if (boxName.startsWith("IOBOX")){
            idStr = boxName.substring(5);
        }else if (boxName.startsWith("IO")){
            idStr = boxName.substring(2);
        }else{
            idStr = boxName;
        }


        try{
            return Integer.parseInt(idStr);
        }catch(NumberFormatException ex){
            throw new RuntimeException("Error trying to get HID from " + idStr);
        }
    }


    /**
     * Folds the three microphone and line type names, in any letter case, into the single tag
     * "MicLine". Every other type string is returned unchanged as its own tag.
     */
    private String getClassTag(String s) {
        if("Mic".equalsIgnoreCase(s)) {
            return "MicLine";
        }else if("Line".equalsIgnoreCase(s)) {
            return "MicLine";
        } else if("Mic/Line".equalsIgnoreCase(s)) {
            return "MicLine";
        }

        return s;
    }



    /**
     * Registers the listener and then calls init on the resource manager, so every added listener
     * brings a fresh init call.
     */
    public void addBoxUpdateListenerr(BoxUpdateListener l) {
        resourceManager.addBoxUpdateListener(l);
        resourceManager.init();
    }

    /**
     * Removing a listener leaves the resource manager listening to the console, since other
     * sessions' listeners still need it.
     */
    public void removeBoxUpdateListener(BoxUpdateListener l){
        resourceManager.removeBoxUpdateListener(l);
    }

    /**
     * Only destroys the resource manager. The console service argument is not read.
     */
    public void destroy(ConsoleMsgService consoleMsgService) {
        resourceManager.destroy();
    }

    /**
     * Only initialises the resource manager. The console service argument is not read.
     */
    public void init(ConsoleMsgService consoleMsgService) {
        resourceManager.init();
    }



    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }


    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setTreeManager(TreeManager treeManager) {
        this.treeManager = treeManager;
    }

    public void setBoxManager(BoxManager boxManager) {
        this.boxManager = boxManager;
    }



    public Swp08Service getSwp08Service() {
        return swp08Service;
    }

    public void setSwp08Service(Swp08Service swp08Service) {
        this.swp08Service = swp08Service;
    }

    public void setModuleResolver(ModuleResolver moduleResolver) {
        this.moduleResolver = moduleResolver;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

	public void setSampleRateManager(SampleRateManager sampleRateManager) {
		this.sampleRateManager = sampleRateManager;
	}

}
