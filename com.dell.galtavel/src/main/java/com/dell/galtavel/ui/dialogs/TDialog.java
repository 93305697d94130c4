package com.dell.galtavel.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * The base dialog: its shell takes the title and image of {@link #getWindowTitle()} and
 * {@link #getWindowImage()}, each left unset when null.
 */
public abstract class TDialog extends Dialog {

    protected TDialog(Shell parentShell) {
        super(parentShell);
    }

    public abstract String getWindowTitle();

    public Image getWindowImage() {
        return null;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (getWindowTitle() != null) {
            shell.setText(getWindowTitle());
        }
        if (getWindowImage() != null) {
            shell.setImage(getWindowImage());
        }
    }
}
