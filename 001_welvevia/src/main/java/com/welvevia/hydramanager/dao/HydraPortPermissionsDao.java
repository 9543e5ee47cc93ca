package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.dao.jdbc.DenailsKey;

import java.util.List;

public interface HydraPortPermissionsDao {

    long getDenials(int permId);

    void putDenials(int permId, long denials);

    /**
     * Use to insert all denies in one go. Hydras on the system will need their permission id
     * set to a key.
     */
    void putDenials(List<DenailsKey> denailsKeys, long defaultDenails);

    /**
     * Removal is keyed by a desk's mask id, not by the permission id that the get and put calls
     * use.
     */
    void removeDenials(short maskId);
}
