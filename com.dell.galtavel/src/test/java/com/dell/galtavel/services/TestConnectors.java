package com.dell.galtavel.services;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.AbstractConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;

/**
 * Connectors for tests without a workbench: their events go to a connection service on a file of
 * its own.
 */
public final class TestConnectors {

    private TestConnectors() {
    }

    public static AbstractConnector connector(DatabaseSystem family, String name, int port, String database, String user) {
        // An instance set earlier, for example by a test's setup, is kept and used.
        if (ConnectionService.instance == null) {
            try {
                File file = File.createTempFile("connections", ".properties");
                // The file is deleted when the JVM exits.
                file.deleteOnExit();
                ConnectionService.instance = new ConnectionService(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Creates the connector through the family's entry in the platform registry, with the
        // default origin. No password is set here.
        IConnector c = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(family).createConnector(name, Origin.DEFAULT);
        c.getProperties().setProperty(ConnectorProperties.HOST, "127.0.0.1");
        c.getProperties().setProperty(ConnectorProperties.PORT, String.valueOf(port));
        c.getProperties().setProperty(ConnectorProperties.DATABASE, database);
        c.getProperties().setProperty(ConnectorProperties.USER, user);
        // The cast requires every family's connector to extend AbstractConnector.
        return (AbstractConnector) c;
    }

    /**
     * A logged-on connector.
     */
    public static AbstractConnector logon(DatabaseSystem family, int port, String database, String user) throws Exception {
        // The connector is named after the enum constant, for example MYSQL. Tests use that name
        // when they report or check results.
        AbstractConnector c = connector(family, family.name(), port, database, user);
        c.logon();
        return c;
    }
}
