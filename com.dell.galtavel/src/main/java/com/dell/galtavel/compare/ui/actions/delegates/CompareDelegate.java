package com.dell.galtavel.compare.ui.actions.delegates;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

import com.dell.galtavel.compare.ui.dialogs.CompareSchemasDialog;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;

/**
 * Compares the schemas of two logged-on connections: asks for them, or takes a pair from the
 * history.
 */
public class CompareDelegate extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        new CompareSchemasDialog(Display.getDefault().getActiveShell(), null, null).open();
        return null;
    }

    /**
     * Logs the pair on and compares their current schemas.
     */
    public void compare(IConnector left, IConnector right) {
        try {
            left.logon();
            right.logon();
        } catch (com.dell.galtavel.execution.ExecutionException e) {
            SheetMessageDialog.openError(Display.getDefault().getActiveShell(), "Schema Compare", e.getMessage()); //$NON-NLS-1$
            return;
        }
        new CompareSchemasDialog(Display.getDefault().getActiveShell(), left, right).open();
    }
}
