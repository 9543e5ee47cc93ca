/*
 * Declares a single read that returns every port patch entry.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.PortPatchEntry;

import java.util.Collection;

public interface PortPatchTableDao {
    Collection<PortPatchEntry> getAll();
}
