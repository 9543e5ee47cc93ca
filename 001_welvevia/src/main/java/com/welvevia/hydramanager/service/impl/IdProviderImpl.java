/*
 * Hands out ids 0, 1, 2 and so on under a lock, returning to 0 after Integer.MAX_VALUE.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.service.IdProvider;

public class IdProviderImpl implements IdProvider
{
	private int id = -1;
	
	public int getId()
	{
		synchronized(this)
		{
			if (id < Integer.MAX_VALUE)
			{
				id++;
			}
			else
			{
				id=0;
			}
			return id;
		}
	}
}
