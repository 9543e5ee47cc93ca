package com.welvevia.hydramanager.app.accessrights;

/**
 * Extends RuntimeException, so throwing methods need no throws clause.
 */
public class NoDesksDefinedException extends RuntimeException {
    //Signals that no desks are defined.
}
