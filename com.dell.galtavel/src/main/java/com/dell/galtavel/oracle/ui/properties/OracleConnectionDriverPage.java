/*
 * Oracle connection page titled JDBC Driver; all its behaviour comes from ConnectionTextPage.
 */
package com.dell.galtavel.oracle.ui.properties;

import com.dell.galtavel.ui.properties.ConnectionTextPage;

public class OracleConnectionDriverPage extends ConnectionTextPage {

    public OracleConnectionDriverPage() {
        super("JDBC Driver"); //$NON-NLS-1$
    }
}
