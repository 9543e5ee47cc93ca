/*
 * Looks up an owner's name or OwnerId by int id, and lists all owners.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.OwnerId;

import java.util.List;

public interface OwnerIdsDAO {
    String getOwnerName(int owner_id);
    OwnerId getOwner(int owner_id);
    void setDescription(String description);
    List<OwnerId> getOwners();
}
