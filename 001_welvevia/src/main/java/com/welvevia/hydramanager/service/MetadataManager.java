/*
 * Keeps track metadata files by name: list them, check one exists, add tag and image bytes, rename
 * and delete.
 */
package com.welvevia.hydramanager.service;

import java.util.List;

public interface MetadataManager {
    List<String> getMetadataFileNames();
    boolean fileExists(String trackFilename);
    void add(String trackName, byte[] tagBytes, byte[] imageBytes);
    void rename(String oldName, String newName);
    void delete(String trackName);
}
