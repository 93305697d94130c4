package com.dell.galtavel.ui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog shown as a sheet of its parent window where the platform has sheets.
 */
public abstract class SheetDialog extends TDialog {

    protected SheetDialog(Shell parentShell) {
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.SHEET);
    }

    /**
     * The size below which the shell cannot be made.
     */
    public Point getDefaultMinimumSize() {
        return new Point(0, 0);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setMinimumSize(getDefaultMinimumSize());
    }
}
