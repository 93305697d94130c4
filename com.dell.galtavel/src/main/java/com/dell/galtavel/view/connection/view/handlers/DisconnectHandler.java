/*
 * Logs each selected connector off; run declares no checked exception, so this handler never opens
 * the error dialog.
 */
package com.dell.galtavel.view.connection.view.handlers;

import com.dell.galtavel.core.IConnector;

/**
 * Logs the connectors off.
 */
public class DisconnectHandler extends AbstractConnectorHandler {

    @Override
    protected void run(IConnector connector) {
        connector.logoff();
    }
}
