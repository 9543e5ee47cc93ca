/*
 * Renders a SQL string with its parameter values written inline, and keeps no state between calls.
 * It splits the SQL on '?' and appends each text piece followed by the next parameter. Strings and
 * java.sql.Date values are quoted, byte[] becomes a literal '?', null becomes null, and anything
 * else uses toString.
 */
package com.welvevia.hydramanager.dao.jdbc;

import java.sql.Date;
import java.util.StringTokenizer;

public class ParameterMartial
{

	public String flattenParameters(String sql, Object[] params)
	{
		// params is checked before sql, so a call with both null reports the parameters error.
		if (params == null)
		{
			throw new IllegalArgumentException("Parameters Array Cannot Be Null");
		}
		if (sql == null)
		{
			throw new IllegalArgumentException("sql String Cannot Be Null");
		}

		StringBuilder builder = new StringBuilder();
		// '?' acts only as a delimiter and is never returned as a token, and consecutive '?' yield
		// no empty token. Tracing "a = ? order by x" with {1}: the tokens are "a = " and " order
		// by x", giving "a = 1 order by x".
		StringTokenizer tok = new StringTokenizer(sql, "?");
		int index = 0;

		while (tok.hasMoreElements())
		{
			// Once the parameters run out, the remaining tokens are copied unchanged with no value
			// after them.
			if (index < params.length)
			{
				builder.append(tok.nextElement());

				if (params[index] instanceof String)
				{
					// Opens the quoted literal here; the closing quote is appended after the
					// branch chain.
					builder.append("'" + doubleUpSingleQuotes((String) params[index]));
				}
				else if (params[index] instanceof java.sql.Date)
				{
					builder.append("'" + params[index]);
				}
				else if (params[index] instanceof byte[])
				{
					// Byte arrays are not rendered, so the placeholder is written back as-is.
					builder.append("?");
				}
				else if (params[index] != null)
				{
					builder.append(params[index].toString());
				}
				else
				{
					builder.append("null");
				}

				if (params[index] instanceof String)
				{
					builder.append("'");
				}
				if (params[index] instanceof java.sql.Date)
				{
					builder.append("'");
				}

				index++;
			}
			else
			{
				builder.append(tok.nextElement());
			}
		}

		String result = builder.toString();
		return result;
	}

	/**
	 * For example, it's becomes it''s, so the quoted literal 'it''s' reads back as it's in SQL.
	 */
	private static String doubleUpSingleQuotes(String target)
	{
		String result;
		if (target.contains("'"))
		{
			// every quote is doubled, including leading, trailing and adjacent ones
			result = target.replace("'", "''");
		}
		else
		{
			result = target;
		}
		return result;
	}

}
