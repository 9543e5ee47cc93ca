/*
 * Stores and reads metadata entries, fetched by name or int id; removal is by int key id only.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.MetadataEntry;

import java.util.Collection;

public interface MetadataDao {
    MetadataEntry get(String Name);
    MetadataEntry get(int id);
    Collection<MetadataEntry> getAll();
    void put(MetadataEntry entry);
    void remove(int keyId);
}
