/*
 * Unchecked exception whose four constructors pass a message, a cause, both or neither straight to
 * RuntimeException.
 */
package com.welvevia.exeption;

public class H2ORuntimeException extends RuntimeException {

    public H2ORuntimeException() {
		super();
		
	}
    public H2ORuntimeException(String message,Throwable th) {
		super(message,th);
		
	}

	public H2ORuntimeException(String message) {
		super(message);
		
	}

	public H2ORuntimeException(Throwable th) {
		super(th);
		
	}
}
