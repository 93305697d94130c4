package com.dell.galtavel.oracle.ui.properties;

import org.eclipse.swt.SWT;

import com.dell.galtavel.ui.properties.ConnectionTextPage;

/**
 * The schemas the connection lists first ("preferredSchemas", comma-separated).
 */
public class OraConnectionPreferredSchemasPage extends ConnectionTextPage {

    public OraConnectionPreferredSchemasPage() {
        super("Preferred Schemas", "Schemas listed first, comma-separated:", "preferredSchemas", SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
