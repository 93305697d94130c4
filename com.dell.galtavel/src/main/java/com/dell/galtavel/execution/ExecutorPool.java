package com.dell.galtavel.execution;

import com.dell.galtavel.core.IConnector;

/**
 * The sessions of one connector.
 */
public class ExecutorPool {

    private final IConnector connector;

    public ExecutorPool(IConnector connector) {
        this.connector = connector;
    }

    /**
     * Opens every session of the connector again.
     */
    public void reconnectAllExecutors() throws ExecutionException {
        connector.logoff();
        connector.logon();
    }
}
