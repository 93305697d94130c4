/*
 * JDBC connector whose open instantiates the subclass's driver class by reflection and connects to
 * the subclass's URL with the user, password and extra driver properties. The held Connection is
 * the logon state: non-null means logged on, and close releases and clears it. Auto-commit is read
 * from and set on that connection, and each accepted change fires an AUTO_COMMIT event.
 */
package com.dell.galtavel.core.connector;

import java.sql.Connection;
import java.io.StringReader;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.model.events.ModelProperty;

/**
 * A connector of a JDBC family. The session is opened through a driver instance made here, so the
 * drivers inside the bundle are found without DriverManager's class-loader checks.
 */
public abstract class JdbcConnector extends AbstractConnector {

    private Connection connection;

    protected JdbcConnector(IDbPlatformFamily family, String name, int defaultPort) {
        super(family, name, defaultPort);
    }

    protected abstract String getDriverClass();

    protected abstract String getUrl();

    public Connection getConnection() {
        return connection;
    }

    @Override
    protected void open() throws Exception {
        // The driver class needs a public no-argument constructor.
        Driver driver = (Driver) Class.forName(getDriverClass()).getDeclaredConstructor().newInstance();
        Properties info = new Properties();
        ConnectorProperties p = getProperties();
        info.setProperty("user", p.getProperty(ConnectorProperties.USER, "")); //$NON-NLS-1$ //$NON-NLS-2$
        info.setProperty("password", p.getProperty(ConnectorProperties.PASSWORD, "")); //$NON-NLS-1$ //$NON-NLS-2$
        // The driverProperties setting is parsed in properties-file format, so "ssl=true" on one
        // line and "connectTimeout=10" on the next add two entries; it is loaded after user and
        // password, so the same keys there override them.
        info.load(new StringReader(p.getProperty("driverProperties", ""))); //$NON-NLS-1$ //$NON-NLS-2$
        connection = driver.connect(getUrl(), info);
        // Driver.connect returns null when the driver does not accept the URL; the SQLException
        // lets logon close and report it.
        if (connection == null) {
            throw new SQLException("No driver accepts " + getUrl()); //$NON-NLS-1$
        }
    }

    @Override
    protected void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // the session is gone either way
            }
            // Cleared even when close failed, so isLoggedOn turns false in both cases.
            connection = null;
        }
    }

    @Override
    public boolean isLoggedOn() {
        return connection != null;
    }

    @Override
    public boolean isAutoCommit() {
        try {
            // A logged-off connector reports true, and so does one whose driver fails to answer.
            return connection == null || connection.getAutoCommit();
        } catch (SQLException e) {
            return true;
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws ExecutionException {
        try {
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new ExecutionException(e.getMessage(), e);
        }
        // AUTO_COMMIT fires only after the driver accepted the change.
        fire(ModelProperty.AUTO_COMMIT);
    }

    @Override
    public boolean hasAutoCommitSupport() {
        return true;
    }
}
