/*
 * Stores named metadata blobs through a MetadataDao, using each entry's description as its file
 * name. add and rename reject a name that is already taken. delete and rename do nothing when the
 * old name is missing. The name list is read back from all stored descriptions, and a MetadataDao
 * must be injected through setMetadataDao before any call.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.dao.MetadataDao;
import com.welvevia.hydramanager.domain.MetadataEntry;
import com.welvevia.hydramanager.service.MetadataManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MetadataManagerImpl implements MetadataManager
{
	MetadataDao metadataDao;
	
	static Logger logger = Logger.getLogger(MetadataManagerImpl.class);

	@Override
	public void add(final String fileName, final byte[] completeData, final byte[] essentialData)
	{
		if (fileExists(fileName))
		{ 
			throw new RuntimeException("A file with this name already exists");
		}

		MetadataEntry e = new MetadataEntry();

		if (logger.isDebugEnabled())
		{
			logger.debug("About to dump Metadata as hex");
			StringBuffer sb = new StringBuffer(completeData.length*2);

			for(int i=0; i<completeData.length; i++)
			{
				// Each byte becomes two hex digits. -1 masks to 255 and prints ff, then FF after
				// upper-casing. 10 prints a, is padded to 0a and becomes 0A.
				int v = completeData[i] & 0xff;

				if (v < 16)
				{
					sb.append('0');
				}

				sb.append(Integer.toHexString(v));				
			}
			
			logger.debug(sb.toString().toUpperCase());
		}
		
		e.setCompleteData(completeData);
		e.setEssentialData(essentialData);
		e.setDescription(fileName);

		metadataDao.put(e);		
	}

	@Override
	public void delete(final String fileName)
	{
		MetadataEntry e = metadataDao.get(fileName);

		if (e != null)
		{
			metadataDao.remove(e.getId());
		}
	}

	@Override
	public boolean fileExists(final String fileName)
	{
		return metadataDao.get(fileName) != null;
	}

	@Override
	public List<String> getMetadataFileNames()
	{
		ArrayList<String> lst = new ArrayList<String>();

		for(MetadataEntry e : metadataDao.getAll()) 
		{
			lst.add(e.getDescription());
		}

		return lst;				
	}

	@Override
	public void rename(final String oldName, final String newName)
	{
		// Renaming a file to its current name also throws, because that name already exists.
		if (! fileExists(newName))
		{
			MetadataEntry e = metadataDao.get(oldName);

			if (e != null)
			{
				e.setDescription(newName);
				
				metadataDao.put(e);
			}
		}
		else
		{
			throw new RuntimeException("A file with this name already exists");
		}		
	}

	public void setMetadataDao(MetadataDao metadataDao)
	{
		this.metadataDao = metadataDao;
	}

}
