package com.dell.galtavel.view.connection.view.handlers;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.ui.services.ActiveConnectionService;

/**
 * Logs the connectors on; the last one becomes the active connection.
 */
public class ConnectHandler extends AbstractConnectorHandler {

    @Override
    protected void run(IConnector connector) throws ExecutionException {
        connector.logon();
        ActiveConnectionService.getDefault().setConnector(connector);
    }
}
