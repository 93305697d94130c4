/*
 * JDBC connector for PostgreSQL, with default port 5432, the org.postgresql driver and the
 * POSTGRESQL language.
 */
package com.dell.galtavel.postgre.core;

import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.qp5.Language;

public class PgConnector extends JdbcConnector implements IPgConnector {

    public PgConnector(IDbPlatformFamily family, String name) {
        super(family, name, 5432);
    }

    @Override
    protected String getDriverClass() {
        return "org.postgresql.Driver"; //$NON-NLS-1$
    }

    @Override
    protected String getUrl() {
        ConnectorProperties p = getProperties();
        return "jdbc:postgresql://" + p.getProperty(ConnectorProperties.HOST) + ':' + p.getProperty(ConnectorProperties.PORT) //$NON-NLS-1$
            + '/' + p.getProperty(ConnectorProperties.DATABASE, ""); //$NON-NLS-1$
    }

    @Override
    public Language getLanguage() {
        return Language.POSTGRESQL;
    }
}
