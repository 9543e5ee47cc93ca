/*
 * Pairs a port id with a studio bitmask and exposes the mask through AccessRightsCache; equality
 * and hashing rest on the port id alone.
 */
package com.welvevia.hydramanager.domain;

/**
 * 
 * Defines the bitmask to filter out the unwanted studios
 * 
 *
 */
public class AccessRights implements AccessRightsCache
{
	final public int portId;
	public long maskedStudios;

	public AccessRights(int portId, long maskedStudios)
	{
		this.portId = portId;
		this.maskedStudios = maskedStudios;
	}

	@Override
	public long getMaskedStudios()
	{
		return maskedStudios;
	}
	
	public void setMaskedStudios(long maskedStudios)
	{
		this.maskedStudios = maskedStudios;
	}

	public int getPortId()
	{
		return portId;
	}

	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only portId feeds the hash, so portId 5 gives 31 + 5 = 36, and changing maskedStudios
		// never moves the object within a hash collection.
		result = prime * result + portId;
		return result;
	}

	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AccessRights other = (AccessRights) obj;
		if (portId != other.portId)
			return false;
		return true;
	}

	
}
