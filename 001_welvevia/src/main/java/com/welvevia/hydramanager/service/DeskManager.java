package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.ClientMaskEntry;

import java.util.Collection;

/**
 * Interface in charge of retrieving clientmasks stored in the database for use elsewhere.
 */
public interface DeskManager {
    ClientMaskEntry getById(short hid);
    ClientMaskEntry getByDescription(String description);
    Collection<ClientMaskEntry> getAll();
    void add(int hid, String description, long clientMask);
    /**
     * The short id here has the same type that getById, remove and removeDenials take; hid is a
     * separate int argument.
     */
    void edit(short id, int hid, String description, long clientMask);
    void remove(short id);
    void removeDenials(short id);
}
