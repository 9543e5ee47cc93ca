package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

/**
 * Runtime exception for failures when committing sql functionality 
 * to a database
 *
 */
public class CommitFailureException extends RuntimeException {

    /**
     * Carries the error message from a failed database reply; SqlManager throws it after the
     * transaction has already been dropped.
     */
    public CommitFailureException(String errorMessage) {
        super(errorMessage);
    }

}
