/*
 * A checked exception that carries a message and its underlying cause.
 */
package com.dell.galtavel.execution;

public class ExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
