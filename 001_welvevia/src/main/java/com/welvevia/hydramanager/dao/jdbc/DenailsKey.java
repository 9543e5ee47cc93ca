package com.welvevia.hydramanager.dao.jdbc;

/**
 * Value holder for a port ID and its denial status, used when applying
 * denials to a set of ports.
 */
public class DenailsKey {
	/**
	 * The port ID of the source that is being updated
	 */
	private final Integer portID;

	/**
	 * denial status: on/off
	 */
	private final boolean denied;


	/**
	 * portID may be null, and equals treats two null IDs as equal.
	 */
	public DenailsKey(Integer portID, boolean denied) {
		this.portID = portID;
		this.denied = denied;
	}

	public Integer getPortID() {
		return portID;
	}

  public boolean isDenied() {
    return denied;
  }

  public String toString() {
    return "Port ID " + portID + " denied " + denied;
  }

	/**
	 * Equality compares portID only and ignores denied, so keys for the same port with opposite
	 * status are equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DenailsKey other = (DenailsKey) obj;
    if (portID == null) {
		  if (other.portID != null)
			  return false;
    }
    else {
      if (!portID.equals(other.portID)) {
  			return false;
      }
    }
		return true;
	}

	public int hashCode() {
		return portID == null ? 0 : portID.hashCode();
	}


}
