/*
 * Callback for box-level changes: a listener receives lists of box ids, per-port input shared,
 * mic/line and AES control updates, and an AoIP address notification that carries no data.
 */
package com.welvevia.hydramanager.domain.portlabels;

public interface BoxUpdateListener {
    
    
    public void boxUpdateEvent(BoxUpdateEvent event);

    void inputSharedUpdateEvent(InputSharedUpdateEvent inputSharedUpdateEvent);

    void inputControlsMicLineUpdateEvent(InputControlsMicLineUpdateEvent inputControlsMicLineUpdateEvent);

    void inputControlAESUpdateEvent(InputControlAESUpdateEvent inputControlAESUpdateEvent);

    void aoIPAddressesUpdateEvent();
}
