/*
 * Unchecked exception that carries only a message string.
 */
package com.welvevia.hydramanager.dao.jdbc;

public class UnrecognizedIdentifierType extends RuntimeException{

	public UnrecognizedIdentifierType(String msg){
		super(msg);
	}
}
