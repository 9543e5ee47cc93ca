/*
 * Converts between a long and four decimal byte strings, with index 0 holding the lowest byte; for
 * parts from 0 to 255 the two methods undo each other.
 */
package com.welvevia.hydramanager.app.deskmanagement;

/**
 * Helper class to resolve a mask by address.
 *
 */
public class IpMaskResolver {

	public String[] fromMask(long mask) {
		String address[] = new String[4];

		address[0] = (String.valueOf((int)(mask & 0xff)));
		mask >>= 8;

		address[1] = (String.valueOf((int) (mask & 0xff)));
		mask >>= 8;

		address[2] = (String.valueOf((int) (mask & 0xff)));
		mask >>= 8;

		address[3] = (String.valueOf((int) (mask & 0xff)));

		return address;
	}

	/**
	 * Only the low eight bits of each part are kept, so "256" counts as 0; {"12","3","0","0"}
	 * gives 3 * 256 + 12 = 780.
	 */
	public long toMask(String[] ip) {
		long rc = 0;

		rc += Integer.parseInt(ip[3]) & 0xff;
		rc <<= 8;

		rc += Integer.parseInt(ip[2]) & 0xff;
		rc <<= 8;

		rc += Integer.parseInt(ip[1]) & 0xff;
		rc <<= 8;

		rc += Integer.parseInt(ip[0]) & 0xff;


		
		return rc;
	}

}
