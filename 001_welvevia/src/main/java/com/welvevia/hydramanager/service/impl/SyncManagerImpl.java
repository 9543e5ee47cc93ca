/*
 * Manages sync sources. It reads and writes them through SyncTableDao, tells the router of changes
 * with a data-source-update command sent through the console service, and fans router-originated
 * sync updates out to registered listeners. It also keeps the latest network capabilities from
 * incoming H2O IO capability messages, from which getSampleRate reports the first base sample
 * rate's legend. init registers it as a console message listener and destroy unregisters it. The
 * listener list is guarded by a lock.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.sync.SyncClientBean;
import com.welvevia.hydramanager.app.sync.SyncSourceBean;
import com.welvevia.hydramanager.comms.adv.DataSourceUpdateTypes;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvDataSourceUpdateCmd;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOCapabilities;
import com.welvevia.hydramanager.dao.ClientMaskTableDao;
import com.welvevia.hydramanager.dao.SyncTableDao;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.domain.synch.SyncSourceEvent;
import com.welvevia.hydramanager.domain.synch.SynchSourceUpdateListener;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.SyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * <code>SyncManagerImpl</code> implementation of the
 * <code>SyncManager</code> interface
 */
public class SyncManagerImpl implements SyncManager {

    private static Logger logger = Logger.getLogger(SyncManagerImpl.class);

    /**
     * Held by add, remove and notify, so registration changes never interleave with a notification
     * pass. Because the lock is reentrant, the same thread can take it again.
     */
    private final ReentrantLock changeListenersLock = new ReentrantLock();

    private List<SynchSourceUpdateListener> listeners = new ArrayList<SynchSourceUpdateListener>();

    private SyncTableDao syncTableDao;

    private ClientMaskTableDao clientMaskTableDao;

    private ConsoleMsgService consoleMsgService;
    
    /**
     * Holds Capabilities.EMPTY_CAPABILITIES until a KlvH2OIOCapabilities message flagged as
     * network capabilities replaces it.
     */
    private Capabilities networkCapabilities = Capabilities.EMPTY_CAPABILITIES;


    public List<SyncClientBean> getSyncClientSources() {
        // Wrapping the DAO's collection in a new ArrayList gives the caller its own list; adding
        // or removing items does not change the DAO's collection.
        return new ArrayList<SyncClientBean>(syncTableDao.getSyncClientSources());
    }

    public SyncSourceBean getSyncSource(int clientId) {
        return syncTableDao.getSyncSource(clientId);
    }

    public List<SyncSourceBean> getSyncSources() {
        return new ArrayList<SyncSourceBean>(syncTableDao.getSyncSources());
    }

    public int patchSynchSource(SyncSourceBean syncSourceBean) {
        // Returns the DAO's int result for the put unchanged.
        return syncTableDao.put(syncSourceBean);
    }

    public void notifyUpdate(SyncSourceBean syncSourceBean) {
        if (logger.isDebugEnabled()) {
            logger.debug("Sync notifyUpdate Router willbe informed of update ");
        }

        // The command comes from SynchNonBlockChangesCmdBehaviour, a data-source-update command
        // carrying ROUTER_SYNC_UPDATE. The syncSourceBean argument is not placed in it.
        consoleMsgService.sendNonBlockingCommand(new SynchNonBlockChangesCmdBehaviour());
    }

    public void resetClientSync(int clientMaskId) {
        // The id is narrowed to short for the lookup, so 70000 becomes 4464. The address of the
        // entry found is the target passed to ResetSyncClientCmdBehaviour.
        ClientMaskEntry cEntry = clientMaskTableDao.get((short)clientMaskId);
        if (logger.isDebugEnabled()) {
            logger.debug("Sync resetClientSync clientMaskId is --> " + clientMaskId + ", ipaddress --> " +
                          cEntry.getAddress());
        }
        consoleMsgService.sendNonBlockingCommand(new ResetSyncClientCmdBehaviour(cEntry.getAddress()));
    }


    public void addPatchSychSource(SynchSourceUpdateListener l) {
        if (logger.isDebugEnabled()) {
            logger.debug("Sync addPatchSychSource ");
        }
        changeListenersLock.lock();
        try {
            // Null is ignored, and contains (by equals) keeps a listener from being registered
            // twice.
            if (l != null && !listeners.contains(l)) {
                listeners.add(l);
            }
        } finally {
            changeListenersLock.unlock();
        }
    }

    public void removePatchSychSource(SynchSourceUpdateListener l) {
        if (logger.isDebugEnabled()) {
            logger.debug("Sync removePatchSychSource ");
        }
        changeListenersLock.lock();
        try {
            // Removing a listener that was never added changes nothing.
            listeners.remove(l);

        } finally {
            changeListenersLock.unlock();
        }
    }

    protected void notifyListeners(SyncSourceEvent srcUpdate) {
        if (logger.isDebugEnabled()) {
            logger.debug("Sync notifyListeners -REcieved update from Router ");
        }
        changeListenersLock.lock();
        try {
            // Listeners run in registration order on the calling thread, with the lock held
            // throughout.
            for (SynchSourceUpdateListener srcUpdateListener : listeners) {
                srcUpdateListener.syncSourceUpdateEvent(srcUpdate);
            }
        } finally {
            changeListenersLock.unlock();
        }
    }


    public void commandReceived(KlvCommand cmd) {
        if (cmd instanceof KlvDataSourceUpdateCmd) {
            KlvDataSourceUpdateCmd dataSourceUpdate = (KlvDataSourceUpdateCmd) cmd;

            // Only data-source updates whose value is ROUTER_SYNC_UPDATE produce an event; other
            // values are ignored.
            if (dataSourceUpdate != null &&
                (dataSourceUpdate.getVal() == DataSourceUpdateTypes.ROUTER_SYNC_UPDATE)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Sync command recieved -->" + cmd.getKey().getKeyValue() +
                                  " ,length --> " + cmd.getLength());
                }
                // The event carries this manager as its source and the flag true.
                notifyListeners(new SyncSourceEvent(this, true));
            }
        } else if (cmd instanceof KlvH2OIOCapabilities) {
        	KlvH2OIOCapabilities klvH2OIOCapabilities = (KlvH2OIOCapabilities)cmd;
        	 // Capability messages not flagged as network capabilities are ignored.
        	 if(klvH2OIOCapabilities.isNetworkCapabilities()) {
        		 networkCapabilities = klvH2OIOCapabilities.getCapabilities();
        	 }
        }

    }


    public void destroy() {
        consoleMsgService.removeMsgListener(this);
    }

    public void init() {
        consoleMsgService.setListening(true);
        consoleMsgService.addMsgListener(this);
        if (logger.isDebugEnabled()) {
            logger.debug("Sync RouterStatusCommand recieved -->" + consoleMsgService.getActiveRouter());
        }
    }

    @Override
    public String getSampleRate() {
    	List<SystemSampleRate> baseSampleRatesSupported  = networkCapabilities.getBaseSampleRatesSupported();
        // An empty list gives an empty string; otherwise the first supported rate's legend is
        // returned.
        return baseSampleRatesSupported.size() > 0 ? baseSampleRatesSupported.get(0).getLegend() : "";
    }
    
    public SyncTableDao getSyncTableDao() {
        return syncTableDao;
    }

    public void setSyncTableDao(SyncTableDao syncTableDao) {
        this.syncTableDao = syncTableDao;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }


    protected ConsoleMsgService getConsoleMsgService() {
        return consoleMsgService;
    }

    public ClientMaskTableDao getClientMaskTableDao() {
        return clientMaskTableDao;
    }

    public void setClientMaskTableDao(ClientMaskTableDao clientMaskTableDao) {
        this.clientMaskTableDao = clientMaskTableDao;
    }
}
