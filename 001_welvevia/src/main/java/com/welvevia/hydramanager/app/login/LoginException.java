package com.welvevia.hydramanager.app.login;

import com.welvevia.exeption.H2ORuntimeException;

/**
 * Unchecked failure to log in or change a password; the message says why.
 */
public class LoginException extends H2ORuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginException(String message) {
        super(message);
    }
}
