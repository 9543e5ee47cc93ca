package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.RemoteNetwork;

import java.util.Collection;

public interface RemoteNetworksManager {
    Collection<RemoteNetwork> getAll();
    /**
     * get, remove and edit take the network's int id; add and edit take both IPs as Strings.
     */
    RemoteNetwork get(int id);
    RemoteNetwork add(String name, String primaryIP, String secondaryIP, int numChannels, int numAuxes);
    void remove(int id);
    void edit(int id, String primaryIP, String secondaryIP, int numChannels, int numAuxes);

}
