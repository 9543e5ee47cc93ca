package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.MsgListener;

/**
 * Listens for router messages to keep the virtual patchbay client masks up to date.
 */
public interface RouterClientmaskToVpbUpdater extends MsgListener {
    /**
     * Initialises this object.
     */
    public void init();
}
