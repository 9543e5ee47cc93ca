/*
 * Declares a single lookup that returns the AoIP external addresses for an int id.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.app.portlabels.AoIPExternalAddresses;

public interface AoIPExternalAddressesDAO {

    public AoIPExternalAddresses getAoIPExternals(int id);
}
