/*
 * Tracks each box's live sample rate and the network's sample-rate capabilities from incoming
 * console messages. init registers this object as a message listener, after which commandReceived
 * handles two command kinds. A set-sample-rate command records the rate per hid in a concurrent
 * map, saves it through the resource manager and forwards the command to websocket clients. A
 * capabilities command replaces the stored network capabilities when it is flagged as
 * network-wide, and is forwarded as well. The getters read the map and derive box defaults and the
 * base rate from the current capabilities.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOCapabilities;
import com.welvevia.hydramanager.comms.klv.KlvH2OIOSetSampleRate;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.SystemSampleRate;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.websocket.klvJson.KlvWebSocketManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ADVSampleRateManager implements SampleRateManager {
    private static final Logger LOGGER = Logger.getLogger(ADVSampleRateManager.class);

    private ConsoleMsgService consoleMsgService;

    // Keeping this map permanently up to date (never remove elements if box is individually removed)
    private final Map<Integer, BoxSampleRateLiveData> responseMap = new ConcurrentHashMap<>();

    // 44.1k base rate capabilities by default. Updated with KlvH2OIOCapabilities
    private Capabilities networkCapabilities = Capabilities.DEFAULT_44_1_BASE_RATE_CAPABILITIES;

    private ResourceManager resourceManager;


    /**
     * Both setters must have run first, since this dereferences consoleMsgService and later
     * messages use resourceManager.
     */
    public void init() {
        consoleMsgService.setListening(true);
        consoleMsgService.addMsgListener(this);
    }

    @Override
    public void commandReceived(KlvCommand cmd) {
        if (cmd instanceof KlvH2OIOSetSampleRate) {
            KlvH2OIOSetSampleRate klvH2OIOSetSampleRate = (KlvH2OIOSetSampleRate) cmd;
            int hid = (int) klvH2OIOSetSampleRate.getHid();
            // Creates the entry on the first rate message for this hid, so the lookup below always
            // finds one.
            if (responseMap.get(hid) == null){
                responseMap.put(hid, new BoxSampleRateLiveData(hid));
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Received KlvH2OIOSetSampleRate cmd: " + klvH2OIOSetSampleRate.toString());
            }

            SystemSampleRate liveSampleRate = SystemSampleRate.get(klvH2OIOSetSampleRate.getSampleRate());

            BoxSampleRateLiveData boxSampleRateLiveData = responseMap.get(hid);
            boxSampleRateLiveData.setSampleRate(liveSampleRate);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("ResponseMap after KlvH2OIOSetSampleRate: " + Arrays.toString(responseMap.values().toArray()));
            }

            // Save the updated rate to the database
            try {
                resourceManager.updateSampleRateInDB(hid, liveSampleRate);
            } catch (Exception e) {
                LOGGER.error("Error calling updateSampleRateInDB", e);
            }

            // Forwards the original command object unchanged, not the converted SystemSampleRate.
            KlvWebSocketManager.getInstance().sendKlvEvent(cmd);

        } else if (cmd instanceof KlvH2OIOCapabilities) {
            KlvH2OIOCapabilities klvH2OIOCapabilities = (KlvH2OIOCapabilities) cmd;

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Received KlvH2OIOCapabilities cmd: " + klvH2OIOCapabilities.toString());
            }

            // Capabilities not flagged as network-wide are forwarded to clients but not stored.
            if (klvH2OIOCapabilities.isNetworkCapabilities()){
                this.networkCapabilities = klvH2OIOCapabilities.getCapabilities();
            }

            KlvWebSocketManager.getInstance().sendKlvEvent(cmd);
        }
    }

    @Override
    public Collection<BoxSampleRateLiveData> getSampleRateLiveData() {
        // ConcurrentHashMap.values() is a live view, so callers see later updates rather than a
        // snapshot.
        return responseMap.values();
    }

    @Override
    public Capabilities getNetworkCapabilities() {
        return networkCapabilities;
    }

    @Override
    public Capabilities getDefaultBoxCapabilities() {
        // ORs bit 0x10 into the network value without changing the stored capabilities; a network
        // value of 0x01 gives 0x11.
        return new Capabilities(networkCapabilities.getValue() | 0x10);
    }

    @Override
    public SystemSampleRate getNetworkBaseSampleRate() {
        // Falls back to 44.1k whenever the capabilities do not report 48k, including the initial
        // default.
        return networkCapabilities.is48k() ? SystemSampleRate.SR48k : SystemSampleRate.SR44_1k;
    }

    public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
        this.consoleMsgService = consoleMsgService;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }
}
