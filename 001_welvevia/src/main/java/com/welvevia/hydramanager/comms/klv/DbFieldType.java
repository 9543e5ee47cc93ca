/*
 * Maps each database field type to the Java class that holds its values; INT16 and INT32 share
 * Integer, and PTIME uses Date.
 */
package com.welvevia.hydramanager.comms.klv;

import java.util.Date;

public enum DbFieldType
{
	STRING(String.class),
	INT16(Integer.class),
	INT32(Integer.class),
	INT64(Long.class),
	FLOAT(Float.class),
	DOUBLE(Double.class),
	PTIME(Date.class);

	Class<?> mappedClass;

	DbFieldType(Class<?> mappedType)
	{
		mappedClass = mappedType;
	}

	public Class<?> getMappedClass()
	{
		return mappedClass;
	}
}
