/*
 * Exception type whose four constructors pass an optional message and cause unchanged to
 * H2ORuntimeException; it adds no fields or behaviour beyond that.
 */
package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

import com.welvevia.exeption.H2ORuntimeException;

public class DmdCommsFailureException extends H2ORuntimeException {

    /**
     * Fixed stream identifier that Java serialization checks when reading back a serialized
     * instance of this class.
     */
    private static final long serialVersionUID = -2348396697867898118L;

    public DmdCommsFailureException() {
        super();
    }

    public DmdCommsFailureException(String message) {
        super(message);

    }

    public DmdCommsFailureException(Throwable cause) {
        super(cause);

    }

    public DmdCommsFailureException(String message, Throwable cause) {
        super(message, cause);

    }

}
