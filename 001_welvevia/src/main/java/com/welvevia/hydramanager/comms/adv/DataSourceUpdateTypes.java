/*
 * Names each kind of data-source update and pairs it with a display legend, and maps a legend back
 * to its constant by exact match.
 */
package com.welvevia.hydramanager.comms.adv;

public enum DataSourceUpdateTypes {

    PRO_BELL_UPDATE("ProBel"),
    ACCESS_RIGHTS_UPDATE("Access rights"),
    GSV_UPDATE("Gsv"),
    PORT_INFO_UPDATE("Port labels"),
    DESK_CONFIG_UPDATE("Desk Config Update"),
    ROUTER_SYNC_UPDATE("Router Synch Update"),
    HYDRA_RESOURCE_PORTS_UPDATE("hydra resource ports Update"),
    HYDRA_RESOURCE_UPDATE("Hydra resource Update"),
    META_DATA_UPDATE("Meta-data Update"),
    PORT_ALIAS_INPUT_UPDATE("Port alias input Update"),
    PORT_ALIAS_OUTPUT_UPDATE("Port alias output Update"),
    HYDRA_CLIENT_MASK_UPDATE("Client mask Update"),
    MEMORY_UPDATE("Memory update"),
    SWP_08_UPDATE("Sw-p-08 update");

    String legend;

    private DataSourceUpdateTypes(String legend) {
        this.legend = legend;
    }

    public String getlegend() {
        return this.legend;
    }

    /**
     * Scans every constant in declaration order using case-sensitive equals, so "gsv" finds
     * nothing. It returns null when no legend matches, and a null argument throws
     * NullPointerException.
     */
    public static DataSourceUpdateTypes find(String legend) {
        for (DataSourceUpdateTypes x : values()) {
            if (legend.equals(x.getlegend())) {
                return x;
            }
        }
        return null;
    }
}
