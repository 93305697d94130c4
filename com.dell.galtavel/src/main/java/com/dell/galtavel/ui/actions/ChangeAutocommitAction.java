/*
 * Flips the connector's auto-commit mode when run, shows an error dialog if the switch fails, and
 * otherwise reports the resulting mode on the status line.
 */
package com.dell.galtavel.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;

/**
 * Turns auto-commit of the connector on or off.
 */
public class ChangeAutocommitAction extends Action {

    private final IActionBars bars;
    private final IConnector connector;

    public ChangeAutocommitAction(IActionBars bars, IConnector connector) {
        this.bars = bars;
        this.connector = connector;
    }

    @Override
    public void run() {
        try {
            connector.setAutoCommit(!connector.isAutoCommit());
        } catch (ExecutionException e) {
            SheetMessageDialog.openError(Display.getDefault().getActiveShell(), "AutoCommit", e.getMessage()); //$NON-NLS-1$
            // A failed switch leaves the status line unchanged.
            return;
        }
        // The bars may be null, and then the change is made silently; the message reads the mode
        // back from the connector.
        if (bars != null) {
            bars.getStatusLineManager().setMessage(connector.isAutoCommit() ? "AutoCommit on" : "AutoCommit off"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
