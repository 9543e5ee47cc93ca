/*
 * Keeps 64 per-studio flags in a BitSet where studio n lives at bit 63 - n. It also keeps a
 * snapshot of committed values and a tainted set that marks studios differing from that snapshot.
 * setIndex updates data and taint together, and setTainted commits the current value into the
 * snapshot.
 */
package com.welvevia.hydramanager.domain;

import java.util.BitSet;

/**
 * Represents a bitmap as a long.
 * 
 *
 */
public class ClientBitMap
{

	BitSet data = new BitSet(64);
	// tainted bitset records changes made locally for that client, but not committed as yet
	BitSet tainted = new BitSet(64);
	BitSet origsnapShot = new BitSet(64);

   public ClientBitMap()
   {
	   this(0L);
   }


	public ClientBitMap(long d)
	{
		// Each bit of d is stored inverted: for d = 1, studio 0 is false and studios 1 to 63 are
		// true; the snapshot starts equal to data.
		for(int c = 0 ; c < 64 ; c++)
		{
			boolean thisBit = (d & 1) > 0;
			data.set(63 - c, !thisBit);
			origsnapShot.set(63-c, !thisBit);
			d >>= 1;
		}
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for(int c = 0 ; c < 64 ; c++)
		{
			sb.append(data.get(c) ? "1" : "0");
		}
		return sb.toString();
	}
	
   // flip all false to true and vice versa 
	public void flip()
	{
		data.flip(0, 64);
	}
	
	public void setIndex(int idx, boolean val)
	{
		data.set(63 - idx, val);
		// Taint follows the snapshot, so setting a studio back to its committed value clears its
		// taint.
		tainted.set(63 - idx, haschanged(idx));
	}
	
	public void setMask(long mask, boolean val)
	{
		int idx = maskToIdx(mask);
		setIndex(idx, val);
	}
	
	public boolean isIdxSet(int idx)
	{
		return data.get(63 - idx);
	}
	
	public boolean isMaskSet(long mask)
	{ 
		return isIdxSet(maskToIdx(mask));
	}
	
	public long getData()
	{
		long res = 0; 
		// Reads bit 0 first as the most significant bit, so studio n lands at bit n of the result;
		// the result is the complement of the constructor argument, so 0 gives -1.
		for(int c = 0 ; c < 64 ; c++)
		{
			res <<= 1;
			boolean b = data.get(c);
			if(b)
			{
				res |= 1;
			}		
		}
		return res;
	}
	
	int maskToIdx(long mask)
	{
		int idx = 0;
		long v = mask;
		// Counts trailing zeros, so the lowest set bit picks the index: mask 0x8 gives 3. The mask
		// needs at least one set bit.
		while((v & 1) == 0)
		{
			idx++;
			v >>= 1;
		}
		return idx;
	}

   
   
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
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
		ClientBitMap other = (ClientBitMap) obj;
		if (data == null)
		{
			if (other.data != null)
				return false;
		}
		else
		{
			if (!(data.toString().equals(other.data.toString())))
				return false;
		}
		return true;
	}

	public boolean isTainted(int studio) 
	{
		return tainted.get(63 - studio);
		
	}

	public boolean haschanged(int studio)
	{
		return origsnapShot.get(63 - studio) != isIdxSet(studio);
	}

	public void setTainted(int studio, boolean tainted) 
	{
		this.tainted.set(63-studio, tainted);
		origsnapShot.set(63-studio, isIdxSet(studio));
	}

}
