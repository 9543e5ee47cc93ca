/*
 * Sync state of one client for two sides, active and inactive. Each side is a status plus a
 * priority type, also packed into one int: the priority position in the low byte and the status
 * ordinal in bits 8 to 15. Constructors build the state either from enums, which are then packed,
 * or from packed ints, which are unpacked. The setters repack on every change, so the enum and int
 * forms stay in step. The view-facing methods compare a row's priority position with the current
 * one to choose its status, text and icon.
 */
package com.welvevia.hydramanager.app.sync;

import com.welvevia.hydramanager.domain.DeskTypes;
import com.welvevia.hydramanager.domain.synch.SyncPriorityType;
import com.welvevia.hydramanager.domain.synch.SyncSourceType;
import com.welvevia.hydramanager.domain.synch.SyncStatus;
import com.welvevia.hydramanager.domain.synch.VideoRateType;

/**
 *
 * This bean holds the active and inactive Sync info for one client, with one SyncSourcePriorityBean per
 * SyncPriorityType.
 *
 */
public class SyncSourceBean {

    /**
     * Fixed at construction; zero for the no-argument form.
     */
    private final int clientId;


    private SyncStatus activeStatus;

    private SyncPriorityType activeSyncPriorityType;

    /**
     * Packed form of activeSyncPriorityType and activeStatus; the setter of either one recomputes
     * it.
     */
    private int activeMaskedValue;


    private SyncStatus inActiveStatus;

    private SyncPriorityType inActiveSyncPriorityType;

    private int inActiveMaskedValue;

    /**
     * Defaults to APOLLO and changes only through setClientDeskType; only SPLIT_ROUTER alters
     * behaviour, in isResetAvailable.
     */
    private DeskTypes clientDeskType = DeskTypes.APOLLO;

    /**
     * Indexed by SyncPriorityType ordinal in addSourceType and in the current-bean getters.
     */
    private SyncSourcePriorityBean[] srcPrioritys;


    public SyncSourceBean() {
        // Client 0, LOCKED on priority NONE for both sides.
        this(0, SyncStatus.LOCKED, SyncPriorityType.NONE);
    }

    public SyncSourceBean(int clientId, SyncStatus activeStatus, SyncPriorityType activeCurrentSyncPriorityType) {
        this.clientId                = clientId;
        this.activeStatus               = activeStatus;
        this.activeSyncPriorityType     = activeCurrentSyncPriorityType;
        this.activeMaskedValue          = getMaskedValue(this.activeSyncPriorityType, this.activeStatus);

        // Both sides start identical; the inactive side changes only through its own setters.
        this.inActiveStatus          = activeStatus;
        this.inActiveSyncPriorityType= activeCurrentSyncPriorityType;
        this.inActiveMaskedValue     = getMaskedValue(this.inActiveSyncPriorityType, this.inActiveStatus);


        // One default entry per priority type, an INTERNAL source with video rate NONE, placed at
        // the type's ordinal so that ordinal lookups find a bean.
        srcPrioritys = new SyncSourcePriorityBean[SyncPriorityType.values().length];
        for(int i = 0; i < SyncPriorityType.values().length; i++ ) {
            srcPrioritys[i] = new SyncSourcePriorityBean(SyncPriorityType.values()[i],
                                                   SyncSourceType.INTERNAL, VideoRateType.NONE);
        }
    }


    /**
     * Uses the same packed value for both sides.
     */
    public SyncSourceBean(int clientId, int maskValue) { this( clientId, maskValue, maskValue ); }

    
    public SyncSourceBean(int clientId, int activeMaskValue, int inActiveMaskValue) {
        this.clientId        = clientId;

        this.activeMaskedValue     = activeMaskValue;
        this.inActiveMaskedValue   = inActiveMaskValue;

        // Unpacks each side: for a packed 258, status is SyncStatus.values()[1] and priority is
        // findSyncPriorityType(2).
        this.activeStatus            = getSyncStatus(this.activeMaskedValue);
        this.activeSyncPriorityType  = getSyncPriorityType(activeMaskValue);


        this.inActiveStatus             = getSyncStatus(this.inActiveMaskedValue);
        this.inActiveSyncPriorityType   = getSyncPriorityType(this.inActiveMaskedValue);

        srcPrioritys = new SyncSourcePriorityBean[SyncPriorityType.values().length];
        for(int i = 0; i < SyncPriorityType.values().length; i++ ) {
            srcPrioritys[i] = new SyncSourcePriorityBean(SyncPriorityType.values()[i],
                                                   SyncSourceType.INTERNAL, VideoRateType.NONE);
        }

    }


    public SyncSourceBean(int clientId, SyncStatus activeStatus, SyncPriorityType activeSyncPriorityType, SyncSourcePriorityBean[] ssbeans) {
        this.clientId               = clientId;
        this.activeStatus           = activeStatus;
        this.activeSyncPriorityType = activeSyncPriorityType;

        this.inActiveStatus           = activeStatus;
        this.inActiveSyncPriorityType = activeSyncPriorityType;

        this.activeMaskedValue     = getMaskedValue(this.activeSyncPriorityType, this.activeStatus);
        this.inActiveMaskedValue   = getMaskedValue(this.inActiveSyncPriorityType, this.inActiveStatus);

        // Stores the caller's array itself, not a copy, at whatever length the caller gave, so any
        // index used on it must be within that length.
        this.srcPrioritys          = ssbeans;

    }

    

    public DeskTypes getClientDeskType()
    {
        return clientDeskType;
    }

    public   void setClientDeskType(DeskTypes clientDeskType )
    {
        this.clientDeskType =   clientDeskType;
    }



    public SyncSourcePriorityBean getSourceType(SyncPriorityType pri)
    {
        return srcPrioritys[pri.getPriortyPosition()];
    }

    public void addSourceType(SyncSourcePriorityBean bean) {
        // Overwrites whatever entry already sits at the bean's priority ordinal.
        srcPrioritys[bean.getOrderPos().ordinal()] = bean;
    }


    public SyncSourcePriorityBean getActiveSyncSourcePriorityBean()
    {
        return srcPrioritys[getActiveSyncPriorityType().ordinal()];
    }

    public SyncSourcePriorityBean getActiveCurrentSyncSourcePriorityBean() {
        return srcPrioritys[getActiveSyncPriorityType().ordinal()];
    }

    public SyncSourcePriorityBean getInActiveCurrentSyncSourcePriorityBean() {
        return srcPrioritys[getInactiveSyncPriorityType().ordinal()];
    }


    public void setActiveStatus(SyncStatus status) {
        this.activeStatus = status;
       // Repacks so that activeMaskedValue matches the new status; the other three setters do the
       // same for their side.
       this.activeMaskedValue = getMaskedValue(this.activeSyncPriorityType, this.activeStatus);
    }

    public void setActiveSyncPriorityType(SyncPriorityType activeSyncPriorityType) {
        this.activeSyncPriorityType = activeSyncPriorityType;
       this.activeMaskedValue    = getMaskedValue(this.activeSyncPriorityType, this.activeStatus);
    }

     public void setInactiveStatus(SyncStatus status) {
        this.inActiveStatus = status;
        this.inActiveMaskedValue = getMaskedValue(this.inActiveSyncPriorityType, this.inActiveStatus);
    }

    public void setInactiveSyncPriorityType(SyncPriorityType inactiveSyncPriorityType) {
        this.inActiveSyncPriorityType = inactiveSyncPriorityType;
        this.inActiveMaskedValue    = getMaskedValue(this.inActiveSyncPriorityType, this.inActiveStatus);
    }

    public int getClientId() {
        return clientId;
    }



    public SyncStatus getActiveStatus() {
        return activeStatus;
    }

    public boolean isActiveStatustLocked() {
        return activeStatus == SyncStatus.LOCKED;
    }

    public SyncPriorityType getActiveSyncPriorityType() {
        return activeSyncPriorityType;
    }


    public int getActiveMaskedValue() {
        return activeMaskedValue;
    }


    public SyncStatus getInactiveStatus() {
        return inActiveStatus;
    }

    public boolean isInactiveStatusLockedLocked() {
        return inActiveStatus == SyncStatus.LOCKED;
    }

    public SyncPriorityType getInactiveSyncPriorityType() {
        return inActiveSyncPriorityType;
    }


    public int getInactiveMaskedValue() {
        return inActiveMaskedValue;
    }

    public SyncSourcePriorityBean[] getSrcPrioritys() {
        return srcPrioritys;
    }

    
    public boolean isLocking()
    {
        // True if either side is LOCKING; both description methods below then show Locking for
        // both sides.
        return (getActiveStatus() == SyncStatus.LOCKING || getInactiveStatus() == SyncStatus.LOCKING);
    }



    public String getActiveStatusDescription()
    {

        String des= "";
        if(isLocking()) {
            des = "Locking ";
        }else {
            // Otherwise the text is the source name and video rate of the entry for the current
            // active priority.
            des = getActiveCurrentSyncSourcePriorityBean().getDescription();
        }
        return des;
    }


    public String getInActiveStatusDescription()
    {

        String des= "";
        if(isLocking()) {
            des = "Locking ";
        }else {
            des = getInActiveCurrentSyncSourcePriorityBean().getDescription();
        }
        return des;
    }




    public boolean isResetAvailable()
    {
        // A reset is offered when the active side is LOCKED on any priority other than FIRST; a
        // split router also qualifies when its inactive side passes the same test.
        boolean reset       = ( activeStatus == SyncStatus.LOCKED && activeSyncPriorityType != SyncPriorityType.FIRST);
        if (isSplitRouter()) {
            reset      = reset || ( inActiveStatus == SyncStatus.LOCKED && inActiveSyncPriorityType != SyncPriorityType.FIRST);
        }

        return reset;
    }

    public boolean isSplitRouter()
    {
        return getClientDeskType() == DeskTypes.SPLIT_ROUTER;
    }

    public  String getActiveStatusDescription(SyncSourcePriorityBean priBean)
    {
        String lockDes = "";
        // Only the row whose priority position equals the current active one gets text: Locking
        // while LOCKING, Locked for any other status; every other row gets an empty string.
        if (priBean.getOrderPos().getPriortyPosition() == getActiveSyncPriorityType().getPriortyPosition()) {
            if(getActiveStatus() == SyncStatus.LOCKING) {
                lockDes = "Locking";
            }else {
                lockDes ="Locked";
            }
        }
        return lockDes;
    }

    public SyncStatus getActiveSyncStatus(SyncSourcePriorityBean priBean)
    {
        // Rows other than the current priority report NONE, so they get NONE's icon.
        SyncStatus lockDes = SyncStatus.NONE;
        if (priBean.getOrderPos().getPriortyPosition() == getActiveSyncPriorityType().getPriortyPosition()) {
           lockDes = getActiveStatus();
        }
        return lockDes;
    }

    public SyncStatus getInactiveSyncStatus(SyncSourcePriorityBean priBean)
    {
        SyncStatus lockDes = SyncStatus.NONE;
        if (priBean.getOrderPos().getPriortyPosition() == getInactiveSyncPriorityType().getPriortyPosition()) {
           lockDes = getInactiveStatus();
        }
        return lockDes;
    }

    
    public String getPrimaryIconURL(SyncSourcePriorityBean priBean)
    {
        return getActiveSyncStatus(priBean).getIconURL();
    }

    public String getSecondaryIconURL(SyncSourcePriorityBean priBean)
    {
        return getInactiveSyncStatus(priBean).getIconURL();
    }    


    static SyncStatus getSyncStatus(int maskedValue) {
        // Bits 8 to 15 give the status ordinal, which must index a SyncStatus constant.
        return SyncStatus.values()[((maskedValue & 0xff00) >> 8)];
    }

    static SyncPriorityType  getSyncPriorityType(int maskedValue) {
        return SyncPriorityType.findSyncPriorityType(maskedValue & 0xff);
    }


    static int getMaskedValue(SyncPriorityType priorityType, SyncStatus status)
    {
        // Packs by addition, so the position must stay below 256 to keep out of the status byte;
        // e.g. position 2 with status ordinal 1 gives 2 + 256 = 258.
        int position    = priorityType.getPriortyPosition();
        int shiftedStatus = (status.ordinal() << 8);
        return position + shiftedStatus;
    }
}
