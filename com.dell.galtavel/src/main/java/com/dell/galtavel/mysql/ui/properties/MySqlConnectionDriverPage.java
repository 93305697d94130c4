/*
 * A connection text page that only passes JDBC Driver to its base class.
 */
package com.dell.galtavel.mysql.ui.properties;

import com.dell.galtavel.ui.properties.ConnectionTextPage;

public class MySqlConnectionDriverPage extends ConnectionTextPage {

    public MySqlConnectionDriverPage() {
        super("JDBC Driver"); //$NON-NLS-1$
    }
}
