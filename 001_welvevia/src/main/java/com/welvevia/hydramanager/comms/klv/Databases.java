package com.welvevia.hydramanager.comms.klv;

/**
 * Indicates the database instances to be queried.
 * <p>
 * Note: unless otherwise specified we are always interested in DMD Hydra.
 * </p>
 *
 */
public enum Databases {
    /** DMD Hydra, default. */
    DB_HYDRA, DB_DESKSHOWS, DB_AWACS, DB_DEFERRED_HYDRA;
}
