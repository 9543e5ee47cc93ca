package com.welvevia.customerBackup;

/**
 * Runnable, so each operation runs on its own thread. Callers poll getStatus and getProgress,
 * which runs from 0 to 100.
 */
public interface IBackup extends Runnable {

	// Status of the back-up process. 
	public enum Status {
		NOT_STARTED,
		RUNNING,
		CANCELLED,
		FAILED,
		FINISHED
	}

	// Return the current status of the back-up process.
	public Status getStatus();
	
	// Cancel the back up process, while it's running.
	public void cancel();
	
	// Returns the progress of the back-up process, as a percentage complete.
	public int getProgress();
}
