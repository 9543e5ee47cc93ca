package com.welvevia.customerBackup;

/**
 * Thrown by CustomerBackupParser when a command line argument or the rack ID is not valid. The
 * message is shown to the user as is.
 */
public class InvalidArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidArgumentException(String message) {
		super(message);
	}
}
