package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.AccessRightsCache;

import java.util.Collection;

/**
 * Both calls return the same element type, so callers can handle the system-wide and VPB access
 * rights collections alike.
 */
public interface AccessRightsDAO {

    /**
     * Get a collection of access rights details for whole system. Ie a list of API Client IDs and their access
     * rights for each Hydra ID within the chain
     */
    public Collection<AccessRightsCache> getAccessRights();

    public Collection<AccessRightsCache> getVPBAccessRights();
}
