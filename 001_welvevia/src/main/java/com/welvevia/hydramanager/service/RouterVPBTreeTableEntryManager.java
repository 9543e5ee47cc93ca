package com.welvevia.hydramanager.service;

/**
 * Keeps track of whether the DMD and the router connections are available for the router VPB tree table.
 */
public interface RouterVPBTreeTableEntryManager {
    /**
     * DMD and router availability are set separately, so each flag changes without touching the
     * other.
     */
    public void setDmdEnabled(boolean enabled);

    public void setRouterEnabled(boolean enabled);
}
