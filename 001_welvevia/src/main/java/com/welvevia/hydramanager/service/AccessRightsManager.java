package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.AccessRightsCache;
import com.welvevia.hydramanager.domain.ClientBitMap;

import java.util.Collection;

/**
 * Interface in charge of managing the users clientmasks and translating them onto an AccessRightsCache object
 */
public interface AccessRightsManager {
    /**
     * Turns one cached access-rights entry into its ClientBitMap, as the interface comment
     * describes.
     */
    ClientBitMap getClientBitMap(AccessRightsCache accessRights);
    Collection<AccessRightsCache> getAccessRights();
    void reload();
}
