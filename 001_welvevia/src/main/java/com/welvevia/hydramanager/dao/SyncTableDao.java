/*
 * Reads sync client sources and sync sources, one by key id or all, and stores a sync source.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.app.sync.SyncClientBean;
import com.welvevia.hydramanager.app.sync.SyncSourceBean;

import java.util.Collection;

public interface SyncTableDao {
    Collection<SyncClientBean> getSyncClientSources();
    SyncSourceBean getSyncSource(int keyId);
    Collection<SyncSourceBean> getSyncSources();
    /**
     * Returns an int, while the other calls here are reads.
     */
    int put(SyncSourceBean entry);
}
