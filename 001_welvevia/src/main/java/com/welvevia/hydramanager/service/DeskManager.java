package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.ClientMaskEntry;

import java.util.Collection;

/**
 * Interface in charge of retrieving clientmasks stored in the database for use elsewhere.
 */
public interface DeskManager {
    ClientMaskEntry getById(short id);
    ClientMaskEntry getByDescription(String description);
    Collection<ClientMaskEntry> getAll();
    void add(int deskType, String description, long ipMask);
    /**
     * The short id here has the same type that getById, remove and removeDenials take; deskType is a
     * separate int argument.
     */
    void edit(short id, int deskType, String description, long ipMask);
    void remove(short id);
    void removeDenials(short id);
}
