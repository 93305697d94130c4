/*
 * Has each selected connector's executor pool reconnect all its executors; an ExecutionException
 * opens the error dialog and stops the remaining connectors.
 */
package com.dell.galtavel.view.connection.view.handlers;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.execution.ExecutionException;

/**
 * Opens the sessions of the connectors again.
 */
public class ReconnectHandler extends AbstractConnectorHandler {

    @Override
    protected void run(IConnector connector) throws ExecutionException {
        connector.getExecutorPool().reconnectAllExecutors();
    }
}
