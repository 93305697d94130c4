package com.dell.galtavel.ui.dialogs;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A progress dialog shown as a sheet of its parent window.
 */
public class SheetProgressMonitorDialog extends ProgressMonitorDialog {

    public SheetProgressMonitorDialog(Shell parent) {
        super(parent);
        setShellStyle(getShellStyle() | SWT.SHEET);
    }
}
