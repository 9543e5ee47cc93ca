package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.RemoteNetwork;

import java.util.Collection;

public interface RemoteNetworksManager {
    Collection<RemoteNetwork> getAll();
    /**
     * Lookup uses an int named ipAddress, while add takes ip as a String.
     */
    RemoteNetwork get(int ipAddress);
    RemoteNetwork add(String name, String ip, String port, int socket, int consoleFamilyID);
    void remove(int hid);
    void edit(int hid, String description, String port, int socket, int consoleFamilyID);

}
