package com.welvevia.hydramanager.domain;

/**
 * Defines the bitmask to filter out the unwanted studios for a folder, keyed by its name.
 */
public class AccessRightsFolders implements AccessRightsCache
{
	final public String folderName;
	public long maskedStudios;

	public AccessRightsFolders(String folderName, long maskedStudios)
	{
		this.folderName = folderName;
		this.maskedStudios = maskedStudios;
	}

	@Override
	public long getMaskedStudios()
	{
		return maskedStudios;
	}

	/**
	 * Hash and equality use only folderName, as AccessRights uses only portId.
	 */
	@Override
	public int hashCode()
	{
		return folderName == null ? 0 : folderName.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AccessRightsFolders other = (AccessRightsFolders) obj;
		return folderName == null ? other.folderName == null : folderName.equals(other.folderName);
	}
}
