/*
 * Thin facade between the controller and the injected SyncManager: each method forwards to the
 * manager, so setSyncManager must run before any call. The one rule of its own is in
 * patchSynchSource, which notifies listeners only when the manager reports a result of 1.
 */
package com.welvevia.hydramanager.app.sync;

import com.welvevia.hydramanager.domain.synch.SynchSourceUpdateListener;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.SyncManager;

import java.util.List;

public class SyncDelegate
{
    DeskManager deskManager;
    SyncManager syncManager;

    public List<SyncClientBean> getClientList()
    {
        return syncManager.getSyncClientSources();
    }


    /**
     * Returns one client's bean; the controller wraps it in a one-element list for the view.
     */
    public SyncSourceBean getSyncSources(int clientId)
    {
        return syncManager.getSyncSource(clientId);
    }

    public List<SyncSourceBean> getSyncSources()
    {
        return syncManager.getSyncSources();
    }

    public void patchSynchSource(SyncSourceBean syncSrouceBean)
    {
        // Any other return value sends no update event, so listeners hear only of patches the
        // manager reports as 1.
        if(syncManager.patchSynchSource(syncSrouceBean) == 1) {
            syncManager.notifyUpdate( syncSrouceBean );
        }

    }


    public void resetClientSync(int clientMaskId)
    {
        syncManager.resetClientSync( clientMaskId );
    }



    /**
     * Every registration calls init() on the manager, not only the first one. A removal leaves
     * the manager listening to the console, since other sessions' listeners still need it.
     */
    public void addPatchSychSource(SynchSourceUpdateListener listener)
    {
        syncManager.addPatchSychSource(listener);
        syncManager.init();
    }

    public void removePatchSychSource(SynchSourceUpdateListener listener)
    {
        syncManager.removePatchSychSource(listener);
    }


    public void destroy(ConsoleMsgService consoleMsgService)
    {
        syncManager.destroy();
    }


    public void init(ConsoleMsgService consoleMsgService)
    {
        syncManager.init();
    }

    public String getSampleRate(){
        return syncManager.getSampleRate();
    }

    public void setDeskManager(DeskManager deskManager)
    {
        this.deskManager = deskManager;
    }

    public void setSyncManager(SyncManager syncManager)
    {
        this.syncManager = syncManager;
    }

}
