package com.dell.galtavel.ui.connections;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.services.ConnectionService;

/**
 * Makes a new connection of a family: the user fills it in, and OK adds it to the connections.
 */
public final class NewConnectionHandler {

    private NewConnectionHandler() {
    }

    public static void execute(IDbPlatformFamily family) {
        if (family == null) {
            return;
        }
        IConnector cn = family.createConnector(null, Origin.DEFAULT);
        if (NewConnectionDialog.open(Display.getDefault().getActiveShell(), cn, true, false) == Window.OK) {
            ConnectionService.getInstance().addConnection(cn);
        }
    }
}
