package com.dell.galtavel.view.connection.view.handlers;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.services.IConnectionService;

/**
 * Names a copied connection.
 */
public final class CopyConnectionHandler {

    private CopyConnectionHandler() {
    }

    /**
     * Gives the copy the first name "original (n)", n counting from startIndex, that no
     * connection of the service has.
     */
    public static void changeConnectionName(IConnectionService service, IConnector copy, String originalDisplayName,
        int startIndex) {
        for (int i = startIndex;; i++) {
            String name = originalDisplayName + " (" + i + ')'; //$NON-NLS-1$
            if (service.getConnections().stream().noneMatch(c -> c.getDisplayName().equals(name))) {
                copy.setName(name);
                return;
            }
        }
    }
}
