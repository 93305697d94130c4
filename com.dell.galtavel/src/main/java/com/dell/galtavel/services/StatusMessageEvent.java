package com.dell.galtavel.services;

/**
 * A status message for the user, such as the outcome of a statement; error marks a failure.
 */
public class StatusMessageEvent {

    private final String message;
    private final boolean error;

    public StatusMessageEvent(String message, boolean error) {
        this.message = message;
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }
}
