package com.dell.galtavel.ui;

import com.dell.galtavel.core.IConnector;

/**
 * The user interface of one database platform.
 */
public interface IPlatformUI {

    enum WizardObjects {
        TABLE, COLLECTION, INDEX, VIEW, FUNCTION, PROCEDURE, TRIGGER, EVENT, PACKAGE, TYPE, SEQUENCE, SYNONYM,
        TRIGGER_FUNCTION
    }

    /**
     * Opens the wizard that creates an object of that kind on the connection.
     */
    void openWizard(WizardObjects kind, IConnector connector);
}
