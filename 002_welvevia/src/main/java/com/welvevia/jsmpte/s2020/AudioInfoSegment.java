/*
 * Segment placeholder: toString reports "not supported" and both BitRep getters return null, so
 * callers must cope with a null encoding.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

import org.apache.log4j.Logger;

public class AudioInfoSegment extends BasicSegmentAdapter {
	static Logger logger=Logger.getLogger(AudioInfoSegment.class);

	@Override
	public String toString() {
		return "not supported";
	}

	@Override
	public BitRep getCompleteBitRep() {
		return null;
	}

	@Override
	public BitRep getEssentialBitRep() {
		return null;
	}

}
