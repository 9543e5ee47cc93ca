/*
 * Resolves owners by int id, either to an OwnerId or to its name alone, lists desk owners, and
 * sets a description.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.OwnerId;

import java.util.List;

public interface OwnerIdsManager {
    String getOwnerName(int id);
    void setDescription(String name);
    List<OwnerId> getDeskOwners();
    OwnerId getOwner(int id);
}
