/*
 * A JDBC connector for Oracle using the thin driver. It passes 1521, Oracle's usual port, to its
 * base class and builds the URL from host, port and database.
 */
package com.dell.galtavel.oracle.core.model;

import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.qp5.Language;

public class OraConnector extends JdbcConnector implements IOraConnector {

    public OraConnector(IDbPlatformFamily family, String name) {
        super(family, name, 1521);
    }

    @Override
    protected String getDriverClass() {
        return "oracle.jdbc.OracleDriver"; //$NON-NLS-1$
    }

    @Override
    protected String getUrl() {
        ConnectorProperties p = getProperties();
        // The @//host:port/name form names a service; for example, host h, port 1521 and database
        // XE give jdbc:oracle:thin:@//h:1521/XE.
        return "jdbc:oracle:thin:@//" + p.getProperty(ConnectorProperties.HOST) + ':' + p.getProperty(ConnectorProperties.PORT) //$NON-NLS-1$
            + '/' + p.getProperty(ConnectorProperties.DATABASE, ""); //$NON-NLS-1$
    }

    @Override
    public Language getLanguage() {
        return Language.ORACLE;
    }
}
