/*
 * Wraps the network Capabilities value as the body of the capabilities command.
 */
package com.welvevia.hydramanager.app.sampleRate.json;

import com.welvevia.hydramanager.domain.Capabilities;

public class CapabilitiesResponse {
    private final Capabilities networkCapabilities;

    public CapabilitiesResponse(Capabilities networkCapabilities) {
        this.networkCapabilities = networkCapabilities;
    }

    public Capabilities getNetworkCapabilities() {
        return networkCapabilities;
    }
}
