/*
 * Callback that receives SyncSourceEvent notifications about sync source changes.
 */
package com.welvevia.hydramanager.domain.synch;

public interface SynchSourceUpdateListener {

    public void syncSourceUpdateEvent(SyncSourceEvent syncSourceEvent);

    
}
