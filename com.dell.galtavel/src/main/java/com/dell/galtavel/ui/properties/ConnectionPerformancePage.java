package com.dell.galtavel.ui.properties;

import org.eclipse.swt.widgets.Composite;

/**
 * The Performance page of a JDBC connection: the rows fetched at a time ("fetchSize").
 */
public class ConnectionPerformancePage extends AbstractConnectionPage {

    public ConnectionPerformancePage() {
        super("Performance"); //$NON-NLS-1$
    }

    @Override
    protected void createFields(Composite composite) {
        addSpinner(composite, "Fetch size (rows):", "fetchSize", 500, 100000); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
