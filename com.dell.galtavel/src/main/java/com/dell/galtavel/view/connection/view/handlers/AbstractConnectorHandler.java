/*
 * Runs a per-connector operation over the connectors selected in the Connections view, under a
 * busy cursor, and reports a failure in an error dialog. execute calls doRun, which takes
 * getSelectedConnectors; that asks getSite for the view's site, and subclasses supply run. The
 * first connector that fails ends the loop, so connectors selected after it are not processed.
 */
package com.dell.galtavel.view.connection.view.handlers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartSite;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.event.SolvableException;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

/**
 * A handler that works on the connectors selected in the Connections view. Callers elsewhere
 * override getSelectedConnectors and getSite. A failure ends in an error message.
 */
public abstract class AbstractConnectorHandler extends AbstractHandler {

    protected abstract void run(IConnector connector) throws ExecutionException;

    /**
     * Returns null when the Connections view is not found, which getSelectedConnectors treats as
     * an empty selection.
     */
    public IWorkbenchPartSite getSite() {
        IViewPart view = ViewHelper.find(ViewConstant.CONNECTIONS.getId());
        return view == null ? null : view.getSite();
    }

    public IConnector[] getSelectedConnectors() {
        List<IConnector> connectors = new ArrayList<>();
        IWorkbenchPartSite site = getSite();
        // A missing site and a site without a selection provider both give no selection, and so no
        // connectors.
        ISelection selection = site == null || site.getSelectionProvider() == null ? null
            : site.getSelectionProvider().getSelection();
        if (selection instanceof IStructuredSelection) {
            for (Object element : ((IStructuredSelection) selection).toList()) {
                // Schema, object and message nodes in a mixed selection are skipped.
                if (element instanceof IConnector) {
                    connectors.add((IConnector) element);
                }
            }
        }
        return connectors.toArray(new IConnector[0]);
    }

    public void doRun() throws SolvableException {
        for (IConnector connector : getSelectedConnectors()) {
            if (connector != null) {
                try {
                    run(connector);
                } catch (ExecutionException e) {
                    // Example: display name "dev" and message "timeout" give "dev: timeout";
                    // connectors earlier in the selection have already run.
                    throw new SolvableException(connector.getDisplayName() + ": " + e.getMessage(), e); //$NON-NLS-1$
                }
            }
        }
    }

    @Override
    public Object execute(ExecutionEvent event) {
        // The one-element array lets the lambda pass the exception out, since a local variable
        // captured by a lambda must be effectively final.
        SolvableException[] failure = new SolvableException[1];
        // showWhile runs the runnable on the calling thread before returning, so failure[0] is set
        // by the time it is checked below.
        BusyIndicator.showWhile(Display.getDefault(), () -> {
            try {
                doRun();
            } catch (SolvableException e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            // Opened only after the busy cursor is gone; only SolvableException reaches this
            // dialog, and other runtime exceptions propagate from execute.
            SheetMessageDialog.openError(Display.getDefault().getActiveShell(), "Connection failed", //$NON-NLS-1$
                failure[0].getMessage());
        }
        return null;
    }
}
