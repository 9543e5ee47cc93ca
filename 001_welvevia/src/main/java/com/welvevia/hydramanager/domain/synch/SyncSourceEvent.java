/*
 * Immutable notification passed to SynchSourceUpdateListener, carrying an untyped source object
 * and a flag saying whether it changed.
 */
package com.welvevia.hydramanager.domain.synch;

public class SyncSourceEvent {

    
    private final Object src;
    private final  boolean changed;
   
    public SyncSourceEvent(Object src, boolean changed) {
         this.src=src;
         this.changed=changed;
    }
    /**
     * @return the src
     */
    public Object getSrc() {
        return src;
    }
    /**
     * @return the changed flag
     */
    public boolean isChanged() {
        return changed;
    }

    

   
}
