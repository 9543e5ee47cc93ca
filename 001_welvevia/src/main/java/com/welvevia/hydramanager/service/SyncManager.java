/*
 * Serves sync sources as SyncSourceBean values and client sources as SyncClientBean values,
 * patches a source and reports an int result, and resets a client by id. It extends MsgListener,
 * declares init and destroy, takes SynchSourceUpdateListener registrations and reports the sample
 * rate as a String.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.app.sync.SyncClientBean;
import com.welvevia.hydramanager.app.sync.SyncSourceBean;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.domain.synch.SynchSourceUpdateListener;

import java.util.List;

public interface SyncManager extends MsgListener {
    List<SyncClientBean> getSyncClientSources();
    SyncSourceBean getSyncSource(int id);
    List<SyncSourceBean> getSyncSources();
    int patchSynchSource(SyncSourceBean syncSource);
    void notifyUpdate(SyncSourceBean syncSource);
    void resetClientSync(int id);
    void init();
    void destroy();
    void addPatchSychSource(SynchSourceUpdateListener synchSourceUpdateListener);
    void removePatchSychSource(SynchSourceUpdateListener synchSourceUpdateListener);
    String getSampleRate();
}
