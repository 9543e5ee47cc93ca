/*
 * Manages client mask entries keyed by a short id, with lookup by description, listing, storing
 * and removal.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.ClientMaskEntry;

import java.util.Collection;

public interface ClientMaskTableDao {
    ClientMaskEntry get(short id);
    ClientMaskEntry getByDescription(String description);
    Collection<ClientMaskEntry> getAll();
    void put(ClientMaskEntry entry);
    void remove(short id);
    short getNextID();
    /**
     * Takes an int index and returns a long mask, unlike the short ids used elsewhere here.
     */
    long getMaskForIndex(int index);
}
