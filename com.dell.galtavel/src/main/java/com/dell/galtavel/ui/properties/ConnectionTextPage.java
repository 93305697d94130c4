package com.dell.galtavel.ui.properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A page of one text setting of a connection.
 */
public class ConnectionTextPage extends AbstractConnectionPage {

    private final String label;
    private final String key;
    private final int style;

    protected ConnectionTextPage(String title, String label, String key, int style) {
        super(title);
        this.label = label;
        this.key = key;
        this.style = style;
    }

    /**
     * The driver page: properties handed to the driver, one "key=value" a line ("driverProperties").
     */
    protected ConnectionTextPage(String title) {
        this(title, "Driver properties, one key=value a line:", "driverProperties", //$NON-NLS-1$ //$NON-NLS-2$
            SWT.MULTI | SWT.V_SCROLL);
    }

    @Override
    protected void createFields(Composite composite) {
        addText(composite, label, key, style);
    }
}
