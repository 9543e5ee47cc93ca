/*
 * Sync lock states, each tied to an icon path used for display; NONE carries an empty path.
 */
package com.welvevia.hydramanager.domain.synch;

public enum SyncStatus {

    LOCKING("/img/icons/CLIENT_Locking.gif"),
    LOCKED("/img/icons/CLIENT_Locked.png"),
    INACTIVE_LOCKED("/img/icons/Inactlock.png"),
    NONE("");
    
    
   String iconURL;
   
    SyncStatus(String iconURL){
         this.iconURL=iconURL;
    }

    public String getIconURL() {
        return iconURL;
    }
}
