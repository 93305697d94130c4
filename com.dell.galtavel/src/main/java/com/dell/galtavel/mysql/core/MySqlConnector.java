/*
 * A JDBC connector for MySQL servers that loads the MariaDB driver and builds its URL from host,
 * port and database.
 */
package com.dell.galtavel.mysql.core;

import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.qp5.Language;

public class MySqlConnector extends JdbcConnector {

    public MySqlConnector(IDbPlatformFamily family, String name) {
        super(family, name, 3306);
    }

    @Override
    protected String getDriverClass() {
        return "org.mariadb.jdbc.Driver"; //$NON-NLS-1$
    }

    @Override
    protected String getUrl() {
        ConnectorProperties p = getProperties();
        return "jdbc:mariadb://" + p.getProperty(ConnectorProperties.HOST) + ':' + p.getProperty(ConnectorProperties.PORT) //$NON-NLS-1$
            + '/' + p.getProperty(ConnectorProperties.DATABASE, ""); //$NON-NLS-1$
    }

    @Override
    public Language getLanguage() {
        return Language.MYSQL;
    }
}
