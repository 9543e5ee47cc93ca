package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.RemoteNetwork;

import java.util.Collection;

public interface RemoteNetworksDao {
    Collection<RemoteNetwork> getAll();
    RemoteNetwork get(int id);
    /**
     * add returns the created RemoteNetwork. update takes the id and the same fields, except the
     * name.
     */
    RemoteNetwork add(String name, String primaryIP, String secondaryIP, int nChannels, int nAuxes);
    void update(int id, String primaryIP, String secondaryIP, int nChannels, int nAuxes);
    void remove(int id);
}
