/*
 * Checked exception that carries the underlying reflective failure as its cause.
 */
package com.dell.toad.common.util.exceptions;

/**
 * A failed reflective access.
 */
public class ReflectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
