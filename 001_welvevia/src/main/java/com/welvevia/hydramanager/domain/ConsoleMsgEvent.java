package com.welvevia.hydramanager.domain;

import java.util.HashMap;

/**
 * Console message event held as a map of named values
 * 
 * 
 *
 */
public class ConsoleMsgEvent extends HashMap<String, Object>
{
	/**
	 * Writes one tab-indented key=value line per entry in HashMap order. A null value throws
	 * NullPointerException.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ConsoleMgsEvent:\n");
		for(String s : keySet())
		{
			sb.append("\t")
			.append(s)
			.append("=")
			.append(get(s).toString())
			.append("\n");
		}
		sb.append("\n");
		return sb.toString();
	}
}
