package com.dell.galtavel.detailbrowser.dialogs;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

import com.dell.galtavel.core.IConnector;

/**
 * Lists the connection's objects that match the typed name.
 */
public class OpenDboDialog extends SelectionStatusDialog {

    public OpenDboDialog(Shell parent, IConnector connector) {
        super(parent);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        throw new UnsupportedOperationException(
            "Finding database objects: Open Database Object Quickly, the object detail, and Find Text in Objects Body"); //$NON-NLS-1$
    }

    @Override
    protected void computeResult() {
        throw new UnsupportedOperationException(
            "Finding database objects: Open Database Object Quickly, the object detail, and Find Text in Objects Body"); //$NON-NLS-1$
    }
}
