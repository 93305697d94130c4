/*
 * PostgreSQL connection page titled JDBC Driver; all its behaviour comes from ConnectionTextPage.
 */
package com.dell.galtavel.postgre.ui.properties;

import com.dell.galtavel.ui.properties.ConnectionTextPage;

public class PgConnectionDriverPage extends ConnectionTextPage {

    public PgConnectionDriverPage() {
        super("JDBC Driver"); //$NON-NLS-1$
    }
}
