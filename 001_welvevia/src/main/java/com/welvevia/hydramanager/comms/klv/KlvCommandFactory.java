package com.welvevia.hydramanager.comms.klv;


import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * Create a KLV command that matches the specified KLV key.
 * <p>
 * Note: if it cannot find a registered KLV key class then 
 * this factory will create a KlvUnknownCmd class.
 * </p>
 *
 */
public class KlvCommandFactory {
	static Logger logger = Logger.getLogger(KlvCommandFactory.class);

	/**
	 * Get an instance of the KLV command specifed by the key.
	 * <p>
	 * Note: if not found the error is logged and a KlvUnknownCmd
	 * is returned.
	 * </p>
	 * @param key the KLV key of the command
	 * @return the new command
	 */
	public KlvCommand createCommand(KlvKey key) {
		// For a key that matches no KlvKey, findKeyClass returns null. The call below then throws,
		// and the command falls back to KlvUnknownCmd.
		Class clazz = findKeyClass(key.getKey());
		KlvCommand cmd = null;
		try {
			// Needs a no-argument constructor reachable from this package.
			cmd = (KlvCommand)clazz.newInstance();
			cmd.setKey(key.getKey());
		} catch (Exception e) {
			logger.error("Failed to lookup command  type >" + key.getKey().getType().name() + ", kv -->" +
					key.getKey().getKeyValue(), e );
			cmd = new KlvUnknownCmd();
			cmd.setKey(key.getKey());
		}
		return cmd;
	}

	/**
	 * Create an instance of the KLV command selected by the specified buffer.
	 * @param buf the key and data of the command
	 * @return the new command, read from the buffer's data
	 */
	public KlvCommand createCommand(KlvBuffer buf) {
		Class clazz = findKeyClass(buf.getKey());
		KlvCommand cmd = null;
		try {
			cmd = (KlvCommand)clazz.newInstance();
			ByteArrayInputStream bais = new ByteArrayInputStream(buf.getDataBuf());
			// The key is set before read so that read may rely on it.
			cmd.setKey(buf.getKey());
			// Any failure to read the payload also yields KlvUnknownCmd, and nothing is logged.
			cmd.read(bais);			
		} catch (Exception e) {
			// Unknown or unreadable commands fall back silently
			cmd = new KlvUnknownCmd();
			cmd.setKey(buf.getKey());
		}
		return cmd;
	}

	/**
	 * Linear scan over every KlvKey; the first match by encoded value wins.
	 */
	private Class findKeyClass(EncodedKey k) {
		for (KlvKey x : KlvKey.values()) {
			if (x.getKey().equals(k)) {
				return x.getKeyClass();
			}
		}
		return null;
	}
}
