/*
 * Creates, removes and classifies box resources through ResourceManager. Adding a box or virtual
 * patch bay first adds the resource entry, then builds input and output port entries and writes
 * them in one put call. Ports are paired even-with-next and odd-with-previous. Removal deletes
 * resources, then clears the tree cache and reloads resources. getBoxType infers a BoxTypes value
 * from port counts and from bit patterns in the hid.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.portlabels.AoIPExternalAddresses;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.ModularIOBOXEnum;
import com.welvevia.hydramanager.domain.PortCount;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.service.BoxManager;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.TreeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class BoxManagerImpl implements BoxManager {
  /**
   * Selects bits 8 to 11 of a hid; a result equal to BRIO_HID_MASK means bit 8 is the only one set
   * there, e.g. 0x0105 gives 0x0100.
   */
  private static final int EXTENDED_HID_MASK =   0b0000111100000000;
  private static final int BRIO_HID_MASK =       0b0000000100000000;
  /**
   * Bit 9 is tested on its own, regardless of the other extended bits.
   */
  private static final int BRIO_BOX_HID_MASK =   0b0000001000000000;
  /**
   * Stored as the resource's org name when adding these module types, and matched
   * case-insensitively in getBoxType to recover the type.
   */
  private static final String EVERTZ_BOX_ORGNAME = "EVERTZ-7800";
  private static final String TSL_BOX_ORGNAME = "TSL MPA1";

  ResourceManager resourceManager;  
  TreeManager     treeManager;
  
  @Override
  public void addBox(int hid, BoxTypes type, SystemSampleRate sampleRate, Capabilities capabilities) {
    addBox(hid, type, null, sampleRate, capabilities);
  }
  
  @Override
  public void addBox(int hid, BoxTypes type, String name, SystemSampleRate sampleRate, Capabilities capabilities) {
    ArrayList<HydraResourcePortsEntry> lst = new ArrayList<HydraResourcePortsEntry>();  

    // The hid in decimal is always the default name and is also used as the user name when none is
    // given.
    String defaultName = ""+hid;

    // Module boxes also pass an org name; the Evertz and TSL types get the fixed names above, and
    // other module types pass their type string.
    if(IOType.HYDRAMODULE.ordinal() == type.getInputType()){
      String boxType = type.getType();
      if(BoxTypes.HYDRAMODULE_EVERTZ.getType() == type.getType()){
          boxType = EVERTZ_BOX_ORGNAME;
      }else if(BoxTypes.HYDRAMODULE_TSL_MPA1.getType() == type.getType()) {
          boxType = TSL_BOX_ORGNAME;
      }
      resourceManager.add(hid, defaultName, (name == null)? defaultName: name, boxType, sampleRate, capabilities);
    }else{
      resourceManager.add(hid, defaultName, (name == null)? defaultName: name, sampleRate, capabilities);
    }

    // Numbering restarts at 0 for outputs, so input and output port ids overlap and are told apart
    // by style 1 or 2.
    short port=0;
    // inputs
    for (int c = 0; c < type.getInputs(); ++c) {
      HydraResourcePortsEntry h = new HydraResourcePortsEntry();
      // A slot of -1 makes getDefaultPortName use the unslotted naming scheme.
      h.setSlotId((short) -1);
      h.setAssoc((short)(c % 2));
      h.setAssocHid(hid);
      h.setAssocStyle((short) 1);
      // Pairs each even port with the next and each odd port with the previous: c=0 on port 0
      // points to 1, and c=1 on port 1 points to 0.
      h.setAssocPort( (short)(c % 2 == 0 ? port + 1 : port - 1) );
      h.setHid(hid);
      h.setPortId(port++);
      h.setTypeId((short) type.getInputType());
      h.setStyleId((short) 1);
      // Must come after the hid, slot and type setters, because getDefaultPortName reads those
      // fields.
      h.setDefaultName( getDefaultPortName(h, c) );
      h.setUserName( getDefaultPortName(h, c) );
      h.setDefaultDescription("");
      h.setUserDescription("");
      lst.add(h);
    }
    
    // outputs
    port=0;
    for (int c = 0; c < type.getOutputs(); ++c) {
      HydraResourcePortsEntry h = new HydraResourcePortsEntry();
      h.setSlotId((short) -1);
      h.setAssoc((short)(c % 2));
      h.setAssocHid(hid);
      h.setAssocStyle((short) 2); 
      h.setAssocPort((short)(c % 2 == 0 ? port + 1 : port - 1)); 
      h.setHid(hid);
      h.setPortId(port++);
      h.setTypeId((short)type.getOutputType());
      h.setStyleId((short) 2);
      h.setDefaultName( getDefaultPortName(h, c)  );
      h.setUserName(getDefaultPortName(h, c) );
      h.setDefaultDescription("");
      h.setUserDescription("");
      lst.add(h);
    }   
    
    // Written only after resourceManager.add, so the ports belong to a resource that already
    // exists.
    resourceManager.put(lst.toArray(new HydraResourcePortsEntry[lst.size()]));
  }
  
  @Override
  public int addVirtualPatchBay(int hid, int noOfInputs, int noOfOutput, String name, SystemSampleRate sampleRate , Capabilities capabilities){
    ArrayList<HydraResourcePortsEntry> lst = new ArrayList<HydraResourcePortsEntry>();  
    // The resource manager returns the hid actually used, which may differ from the requested one;
    // every port and the return value use newHid.
    int newHid = resourceManager.addVirtualPatchBay(hid, "", (name == null)? "": name, sampleRate, capabilities);
    if (name == null) name = "";
    short port = 0;
    // inputs
    for (int c = 0; c < noOfInputs; ++c) {
      HydraResourcePortsEntry h = new HydraResourcePortsEntry();
      h.setSlotId((short) 0);
      h.setAssoc((short)(c % 2));
      h.setAssocHid(newHid);
      h.setAssocStyle((short) 1);
      h.setAssocPort( (short)(c % 2 == 0 ? port + 1 : port - 1) );
      h.setHid(newHid);
      h.setPortId(port++);
      // Three-digit, one-based suffix: name "VPB" with c=0 gives "VPB-001"; a null name gives
      // "-001".
      h.setDefaultName(  String.format("%s-%03d", name, (c+1))  );
      h.setUserName("");
      h.setDefaultDescription(String.format("%s-%03d", name, (c+1)));
      h.setUserDescription("");
      // Patch bay ports carry the INVALID IO type, with style VPI for inputs and VPO for outputs.
      h.setTypeId((short)IOType.INVALID.ordinal());
      h.setStyleId((short)IOStyle.VPI.ordinal());
      lst.add(h);
    }
    
    // outputs
    port = 0;
    for (int c = 0; c < noOfOutput; ++c) {
      HydraResourcePortsEntry h = new HydraResourcePortsEntry();
      h.setSlotId((short) 0);
      h.setAssoc((short)(c % 2));
      h.setAssocHid(newHid);
      h.setAssocStyle((short) 2); 
      h.setAssocPort((short)(c % 2 == 0 ? port + 1 : port - 1)); 
      h.setHid(newHid);
      h.setPortId(port++);
      h.setDefaultName(String.format("%s-%03d", name, (c+1)));
      h.setUserName("");
      h.setDefaultDescription(String.format("%s-%03d", name, (c+1)));
      h.setUserDescription("");
      h.setTypeId((short)IOType.INVALID.ordinal());
      h.setStyleId((short)IOStyle.VPO.ordinal());
      lst.add(h);
    }   
    
    resourceManager.put(lst.toArray(new HydraResourcePortsEntry[lst.size()]));
    return newHid;
  }
  
  @Override
  public AoIPExternalAddresses getAoIPExternals(int hid) {
    return resourceManager.getAoIPExternals(hid);
  }
  
  @Override
  public void removeBox(int hid) {
    // The tree cache is cleared after the resource is removed, and resources are reloaded so later
    // reads reflect the removal.
    resourceManager.remove(hid);
    treeManager.clearCache();
    resourceManager.reloadResources();
  }
  
  @Override
  public void removeAllBoxes(){
    // Each resource is removed one at a time; the cache clear and reload then happen once for all
    // of them.
    for ( HydraResourceEntry h : resourceManager.getResources()  ) {
      resourceManager.remove(h.getHid());
    }
    
    treeManager.clearCache();
    resourceManager.reloadResources();
  }
  
  @Override
  public int getBoxCount() {
    return resourceManager.getResources().size();
  }

  @Override
  public BoxTypes getBoxType(int hid) {
    HashSet<IOType> types = new HashSet<IOType>();
    
    Collection<PortCount> coll = resourceManager.getPortCounts(hid);

    int inTotal = 0, outTotal = 0;

    boolean brioInternalIOBox = false;

    // Under the Brio hid pattern, any slotted port in slot 0 or 1 marks the box as having internal
    // IO.
    if((EXTENDED_HID_MASK & hid) == BRIO_HID_MASK){
      for (PortCount c : coll) {
        if (c.getSlot() > -1 && (c.getSlot() == 0 || c.getSlot() == 1)) {
          brioInternalIOBox = true;
        }
      }
    }

    for (PortCount c : coll) {
      // slotted ports decide the box type directly
      if (c.getSlot() > -1) {
        if((EXTENDED_HID_MASK & c.getHid()) == BRIO_HID_MASK){
          if (brioInternalIOBox){
            return BoxTypes.BRIO_36;
          } else if(c.getSlot() > 1){
            // Reached only without internal IO, so slot 0 or 1 cannot occur here; a slotted Brio
            // port in any other slot gives RP1.
            return BoxTypes.RP1;
          }
        } else if((BRIO_BOX_HID_MASK & c.getHid()) == BRIO_BOX_HID_MASK){
          return BoxTypes.BRIO_BOX_36;
        }else {
          return BoxTypes.STAGEBOX;
        }
      }else{
        // Unslotted ports collect their IO types by ordinal and total their counts, with style 1
        // counted as inputs and style 2 as outputs.
        types.add( IOType.values()[c.getTypeId()]       );
        if (c.getStyleId() == 1) {
          inTotal += c.getCount();
        } else if (c.getStyleId() == 2) {
          outTotal += c.getCount();
        }
      }
    }
    // A single IO type decides by type; for AES, 32 inputs gives AE1616 and 64 gives AE3232.
    if (types.size() == 1) {
      IOType t = types.iterator().next();
      if (t.equals(IOType.MADI)) {
        return BoxTypes.MADI;
      } else if (t.equals(IOType.AES)) {
        if (inTotal == 32)       return BoxTypes.AE1616;
        else if (inTotal == 64)  return BoxTypes.AE3232;
        else                     return BoxTypes.STAGEBOX;
        
      } else if (t.equals(IOType.HYDRAMODULE)) {
        // Module subtypes are recovered from the org name stored by addBox; with no entry or no
        // org name the result is plain HYDRAMODULE.
        HydraResourceEntry hydraResourceEntry = resourceManager.getById(hid);

        if(hydraResourceEntry != null && hydraResourceEntry.getOrgName() != null){
          if(hydraResourceEntry.getOrgName().equalsIgnoreCase(EVERTZ_BOX_ORGNAME)) return BoxTypes.HYDRAMODULE_EVERTZ;
          else if(hydraResourceEntry.getOrgName().equalsIgnoreCase(TSL_BOX_ORGNAME)) return BoxTypes.HYDRAMODULE_TSL_MPA1;
          else return BoxTypes.HYDRAMODULE;
        }else{
          return BoxTypes.HYDRAMODULE;
        }
      } else if (t.equals(IOType.AOIP)) {
        return BoxTypes.AOIP;
      } else {
        return BoxTypes.STAGEBOX;
      }
    } else {
      // Mixed IO types match on exact totals, e.g. 24 inputs and 8 outputs gives AD2408; any other
      // combination gives STAGEBOX.
      if (inTotal == 8 && outTotal == 8)       return BoxTypes.AD0808;
      else if (inTotal == 12 && outTotal == 4) return BoxTypes.AD1204;
      else if (inTotal == 24 && outTotal == 8) return BoxTypes.AD2408;
      else if (inTotal == 32 && outTotal == 32)return BoxTypes.AD3232;
      else if (inTotal == 48 && outTotal == 16)return BoxTypes.AD4816;
      else                                     return BoxTypes.STAGEBOX;
    }
  }

  /**
   * Pads only single-character results: 5 gives "05", 123 stays "123", and -5 is already two
   * characters so it stays "-5".
   */
  String intToString( int x ) {
    String digits = String.valueOf(x);
    if (digits.length() == 1) {
      digits = "0"+ digits;
    }
    return digits;
  }

  String getDefaultPortName(HydraResourcePortsEntry h, int idx) {
    // For unslotted ports with hid 3, index 0 gives "03-01"; with type id 4, index 70 gives
    // "03-2-07".
    if (h.getSlotId() < 0) {
      if (h.getTypeId() == 4) {
        // pick 1st 64 ports as module 1 and the rest as being module 2
        if (idx < 64) return "" + intToString(h.getHid()) + "-1-" + intToString(idx + 1);
        else          return "" + intToString(h.getHid()) + "-2-" + intToString(idx - 64 + 1);
      } else {
        return "" + intToString( h.getHid() ) + "-"+ intToString( idx + 1);
      }
    } else {
        // The slot id indexes ModularIOBOXEnum.values() directly, so it must be a valid ordinal.
        return "" + intToString(h.getHid()) + "-" + ModularIOBOXEnum.values()[h.getSlotId()].getName() + "-" + intToString(idx + 1);
    }
  }
  
  public void setResourceManager(ResourceManager resourceManager) {
    this.resourceManager = resourceManager;
  }

  public void setTreeManager(TreeManager treeManager) {
    this.treeManager = treeManager;
  }

}
