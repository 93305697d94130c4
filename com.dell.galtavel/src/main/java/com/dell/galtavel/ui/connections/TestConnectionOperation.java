/*
 * Tests a connector by logging it on and straight off inside an IRunnableWithProgress, the form a
 * progress dialog runs.
 */
package com.dell.galtavel.ui.connections;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.execution.ExecutionException;

/**
 * Logs the connector on with its settings and off again.
 */
public class TestConnectionOperation implements IRunnableWithProgress {

    private final IConnector connector;

    public TestConnectionOperation(IConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException {
        monitor.beginTask("Connecting to " + connector.getDisplayName(), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
        try {
            connector.logon();
            // Reached only when logon succeeded, because a failing logon throws before this line.
            connector.logoff();
        } catch (ExecutionException e) {
            // The ExecutionException stays as the cause and lends its message, so the caller can
            // show why; the finally block still closes the monitor.
            throw new InvocationTargetException(e, e.getMessage());
        } finally {
            monitor.done();
        }
    }
}
