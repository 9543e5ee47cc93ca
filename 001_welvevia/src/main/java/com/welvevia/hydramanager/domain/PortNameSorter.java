package com.welvevia.hydramanager.domain;

/**
 * Sorts port names keeping numbers intact.
 * 
 * Assumes that the port names contain a pattern 
 * with optional numeric trailers. For example,
 * 
 *   Mic 1,  Mic 2,  Mic 11, Mic 21, Mic 3: plain vanilla string sort flakes because it gets 
 *        Mic 1,  Mic 11, Mic 2, Mic 21, Mic 3
 *        
 *   This class will sort like this
 *   
 *      Mic 1, Mic 2, Mic 3, Mic 11, Mic 21
 * 
 */
@Deprecated
public final class PortNameSorter
{
	private PortNameSorter() {}

	public static int sortPortLabels(String s1, String s2)
	{

		return (numComp(s1, s2));

	}
	
	private static int numComp(String s1, String s2)
	{		
		// Null sorts before any string.
		if ((s1 == null) && (s2 == null))
			return 0;
		
		if (s1 == null)
			return -1;
		
		if (s2 == null)
			return 1;

		// Splits on any non-word character, so "Mic 11" gives ["Mic", "11"]. Underscore is a word
		// character, so "Mic_11" stays one token.
		String[] parts1 = s1.split("\\W");
		String[] parts2 = s2.split("\\W");		
		
		if (parts1.length == 1 && parts2.length == 1)
		{
			return compareSegment(parts1[0], parts2[0]);
		}
		
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++)
		{
			// the name with fewer tokens sorts first
			if (i > parts1.length -1)
			{
				return -1;
			}
			
			if (i > parts2.length -1)
			{
				return 1;
			}

			// sort the tokens against each other
			//
			int result = compareSegment(parts1[i], parts2[i]);
			
			// if result of comparison is not 0, then return that. otherwise we continue on to the next
			// token.
			if (result != 0)
			{
				return result;
			}
			
		}
		
		return 0;   // in weird case they are entirely equal
	}
	
	// numeric difference if both are numbers, otherwise a case-insensitive string comparison
	private static int compareSegment(String a, String b) 
	{
	    try 
	    {
	        // "2" vs "11" gives 2 - 11 = -9, so Mic 2 sorts before Mic 11. A token that does not
	        // parse falls back to the text compare.
	        return Integer.parseInt(a) - Integer.parseInt(b);
	    } 
	    catch (Throwable e) 
	    {
	        return a.toUpperCase().compareTo(b.toUpperCase());            
	    }
	}
}
