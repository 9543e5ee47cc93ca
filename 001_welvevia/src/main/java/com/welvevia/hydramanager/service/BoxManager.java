/*
 * Declares how boxes keyed by an int hid are added, removed singly or all at once, counted and
 * typed; every addBox form takes a BoxTypes, a SystemSampleRate and Capabilities.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.app.portlabels.AoIPExternalAddresses;
import com.welvevia.hydramanager.domain.BoxTypes;
import com.welvevia.hydramanager.domain.Capabilities;
import com.welvevia.hydramanager.domain.SystemSampleRate;

public interface BoxManager {
    void addBox(int hid, BoxTypes boxType, SystemSampleRate sampleRate,  Capabilities capabilities);
    void addBox(int hid, BoxTypes boxType, String userName, SystemSampleRate sampleRate,  Capabilities capabilities);
    void removeBox(int hid);
    void removeAllBoxes();
    int getBoxCount();
    BoxTypes getBoxType(int hid);
    /**
     * Returns an int, unlike the void addBox forms, and takes the input and output counts as
     * separate arguments.
     */
    int addVirtualPatchBay(int hid, int noOfInputs, int noOfOutputs, String name, SystemSampleRate sampleRate, Capabilities capabilities);
    AoIPExternalAddresses getAoIPExternals(int hid);
}
