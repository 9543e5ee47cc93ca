package com.welvevia.hydramanager.comms.adv;

/**
 * An enumeration of the different types of KEYS that may be associated with KLVDATA records.
 */
public enum KeyTypes {

    KLV_MEMORY_SET,         // Key for the ADVPager Memory Set KLV
    KLV_PANEL_EVENT_SET,    // Key for the Panel Event and State Set KLV
    KLV_FEATURE_SET,        // Key for the Feature Set KLV
    KLV_PATH_MEMORY_SET,    // Key for the Path Memory Set KLV
    KLV_FADER_SECTION_SET,  // Key for the Fader Section Set KLV
    KLV_COMMAND_SET,        // Key for the Command Set KLV
    KLV_PANEL_SET,          // Key for the Panel Set KLV
    INVALID_TYPE;               // Use this for invalid Keys
}
