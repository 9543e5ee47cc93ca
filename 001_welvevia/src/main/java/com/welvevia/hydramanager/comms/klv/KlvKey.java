/*
 * Maps each message kind to the encoded key that marks it on the wire and to the Java class that
 * carries its body. Every constant pairs the command-set key type with a numeric code, and no two
 * constants share a code. The constructor builds one EncodedKey per constant, and getKey and
 * getKeyClass return that key and the body class.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.KeyTypes;

/**
 * KLV stands for Key Length Value.
 * This is the form that all messages between
 * Gateway and remote clients are sent (at the
 * highest level).
 *
 */
public enum KlvKey {

    KLV_SET_DATA_SOURCE(KeyTypes.KLV_COMMAND_SET, 680, KlvSetDataSourceCmd.class),
    KLV_DATA_SOURCE_UPDATE_REPLY(KeyTypes.KLV_COMMAND_SET, 681, KlvDataSourceUpdateReply.class),
    KLV_ACCESS_LIST_REPLY(KeyTypes.KLV_COMMAND_SET, 682, KlvSetAccessRightsReply.class),

    KLV_DATA_SOURCE_UPDATE(KeyTypes.KLV_COMMAND_SET, 690 , KlvDataSourceUpdateCmd.class),
    KLV_LOAD_UNLOAD_ACCESS_LIST(KeyTypes.KLV_COMMAND_SET, 691, KlvSetAccessRightsCmd.class),

    KLV_PATCH_COMMAND(KeyTypes.KLV_COMMAND_SET,   664, KlvPatchCmd.class),
    KLV_PATCH_REPLY(KeyTypes.KLV_COMMAND_SET, 683, KlvPatchReply.class),

    KLV_HEART_BEAT_REPLY(KeyTypes.KLV_COMMAND_SET, 684, KlvHeartBeatCmd.class),
    /**
     * Shares KlvDataSourceUpdateCmd with KLV_DATA_SOURCE_UPDATE, so the body class alone does not
     * identify which of these two constants a message belongs to.
     */
    KLV_SYNC_TABLE_COMMAND(KeyTypes.KLV_COMMAND_SET, 686, KlvDataSourceUpdateCmd.class),

    KLV_SYNC_RESET_CLIENT_COMMAND(KeyTypes.KLV_COMMAND_SET, 692, KlvSyncResetClientCmd.class),

    KLV_VIRTUAL_PATCHBAYS_CHANGE_COMMAND(KeyTypes.KLV_COMMAND_SET, 694, KlvVirtualPatchbaysChangesCmd.class),

    KLV_LOCK_COMMAND(KeyTypes.KLV_COMMAND_SET, 693, KlvLockCmd.class),
    KLV_PORT_INFO_REPLY(KeyTypes.KLV_COMMAND_SET, 685, KlvPortInfoReply.class),

    KLV_RELOAD_PORT_COMMAND(KeyTypes.KLV_COMMAND_SET, 687, KlvHydraTableUpdate.class),

    KLV_DB_QUERY_COMMAND(KeyTypes.KLV_COMMAND_SET, 3100, KlvDatabaseQueryCmd.class),
    KLV_DB_RESPONSE_COMMAND(KeyTypes.KLV_COMMAND_SET, 3101, KlvDatabaseResponseReply.class),

    KLV_INPUT_CONTROLS_COMMAND(KeyTypes.KLV_COMMAND_SET, 688, KlvInputControlsCmd.class),
    KLV_REMOTE_NETWORKS_CHANGE_COMMAND(KeyTypes.KLV_COMMAND_SET, 696, KlvRemoteNetworksChangesCmd.class),
    KLV_H2O_BOX_DELETE(KeyTypes.KLV_COMMAND_SET, 695, KlvH2OBoxDeleteCmd.class),

    KLV_H2O_IO_SET_SAMPLE_RATE(KeyTypes.KLV_COMMAND_SET, 876, KlvH2OIOSetSampleRate.class),
    KLV_H2O_IO_FOLLOWS_CONSOLE(KeyTypes.KLV_COMMAND_SET, 698, KlvH2OIOFollowsConsole.class),
    KLV_H2O_IO_CAPABILITIES(KeyTypes.KLV_COMMAND_SET, 697, KlvH2OIOCapabilities.class)

    ;

	/**
	 * Built once per constant in the constructor; the class is held as a raw Class, so callers get
	 * no type parameter from getKeyClass.
	 */
	EncodedKey encodedKey;
	Class clazz;

	private KlvKey(KeyTypes t, long v, Class cl) {
		encodedKey = new EncodedKey(t, v);
		clazz = cl;
	}

	public EncodedKey getKey() {
		return encodedKey;
	}

	public Class getKeyClass() {
		return clazz;
	}

}
