package com.dell.galtavel.event;

/**
 * A failure the user can mend, shown as a message rather than a stack trace.
 */
public class SolvableException extends Exception {

    private static final long serialVersionUID = 1L;

    public SolvableException(String message, Throwable cause) {
        super(message, cause);
    }
}
