/*
 * Static shortcuts over MessageDialog.open that add the SWT.SHEET style to each of the four kinds,
 * so that on platforms with sheets the box attaches to the parent window.
 */
package com.dell.galtavel.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Message boxes shown as sheets of their parent window.
 */
public final class SheetMessageDialog {

    private SheetMessageDialog() {
    }

    public static void openError(Shell parent, String title, String message) {
        MessageDialog.open(MessageDialog.ERROR, parent, title, message, SWT.SHEET);
    }

    public static void openWarning(Shell parent, String title, String message) {
        MessageDialog.open(MessageDialog.WARNING, parent, title, message, SWT.SHEET);
    }

    public static void openInformation(Shell parent, String title, String message) {
        MessageDialog.open(MessageDialog.INFORMATION, parent, title, message, SWT.SHEET);
    }

    /**
     * True when the user answers Yes; the other three methods drop the returned value because
     * their single button needs no answer.
     */
    public static boolean openQuestion(Shell parent, String title, String message) {
        return MessageDialog.open(MessageDialog.QUESTION, parent, title, message, SWT.SHEET);
    }
}
