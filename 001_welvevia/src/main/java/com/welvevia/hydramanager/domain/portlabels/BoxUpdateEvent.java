/*
 * Carries a list of integer ids to BoxUpdateListener.boxUpdateEvent; the list is stored and
 * returned as the same reference, not copied.
 */
package com.welvevia.hydramanager.domain.portlabels;

import java.util.List;

public class BoxUpdateEvent {  
    
    private final List<Integer> hids;
    
    public BoxUpdateEvent(List<Integer> hids) {
        this.hids = hids;
    }

    public List<Integer> getList() {
        return hids;
    }
}
