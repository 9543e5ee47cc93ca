package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.RemoteNetwork;

import java.util.Collection;

public interface RemoteNetworksDao {
    Collection<RemoteNetwork> getAll();
    RemoteNetwork get(int id);
    /**
     * add returns the created RemoteNetwork. update takes the id and the same fields, except the
     * description.
     */
    RemoteNetwork add(String name, String remote_address, String description, int port, int type);
    void update(int id, String name, String address, int port, int type);
    void remove(int id);
}
