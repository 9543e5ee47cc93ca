/*
 * Mutable pair of a PatchEntry and a destination index, with plain getters and setters.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.domain.PatchEntry;

public class UnpatchHolder {
	PatchEntry entry;
	int destIndex;

	public UnpatchHolder(PatchEntry entry, int destIndex) {
		this.entry = entry;
		this.destIndex = destIndex;
	}

	public PatchEntry getEntry() {
		return entry;
	}

	public void setEntry(PatchEntry entry) {
		this.entry = entry;
	}

	public int getDestIndex() {
		return destIndex;
	}

	public void setDestIndex(int destIndex) {
		this.destIndex = destIndex;
	}
}
