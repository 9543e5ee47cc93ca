package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.dao.VirtualPatchbayDAO;
import com.welvevia.hydramanager.service.RouterVPBTreeTableEntryManager;

import org.apache.log4j.Logger;

/**
 * Holds the DMD and router enabled flags and triggers the DAO update the first time both are true
 * together.
 */
public class RouterVPBTreeTableEntryManagerImpl implements RouterVPBTreeTableEntryManager {

    private static final Logger LOGGER = Logger.getLogger(RouterVPBTreeTableEntryManagerImpl.class);
    /** Shared across instances; the router entry update runs at most once. */
    private static boolean update = true;
    private boolean routerEnabled;
    private boolean dmdEnabled;
    
    private VirtualPatchbayDAO vpbTreeTableDao;

    
    
    /**
     * Updates the VPB tree for the router entry once both DMD and router are enabled.
     */
    private void updateVPBTreeForRouterEntry() {
    	if(dmdEnabled && routerEnabled){
                    
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("RouterVPBTreeTableEntryManagerImpl updateVPBTreeForRouterEntry "+update );
                    }
                    if(update){
                        // The flag is cleared before the DAO call, so if the call throws, the
                        // update is not attempted again.
                        update = false;
                        vpbTreeTableDao.updateVPBTreeForRouterEntry();    
                    }
                }
    }
	
	/**
	 * Both setters are synchronized, so the flag write and the check-and-clear of update run as
	 * one step on each instance.
	 */
	public synchronized void setDmdEnabled(boolean dmdEnabled) {
		this.dmdEnabled = dmdEnabled;
		updateVPBTreeForRouterEntry();
	}

	public synchronized void setRouterEnabled(boolean routerEnabled) {
		this.routerEnabled = routerEnabled;
		updateVPBTreeForRouterEntry();
	}
	

    /**
     * Sets the vpb tree table dao.
     *
     * @param vpbTreeTableDao the new vpb tree table dao
     */
    public void setVpbTreeTableDao(VirtualPatchbayDAO vpbTreeTableDao) {
        this.vpbTreeTableDao = vpbTreeTableDao;
    }

}
