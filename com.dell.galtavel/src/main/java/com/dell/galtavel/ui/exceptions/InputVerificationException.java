package com.dell.galtavel.ui.exceptions;

import org.eclipse.swt.widgets.Control;

/**
 * The input of a control is wrong; the message says why.
 */
public class InputVerificationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient Control control;

    public InputVerificationException(Control control, String message) {
        super(message);
        this.control = control;
    }

    public Control getControl() {
        return control;
    }
}
