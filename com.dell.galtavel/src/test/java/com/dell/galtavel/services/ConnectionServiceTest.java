/*
 * Checks connectors and ConnectionService. It covers logon and logoff for each database family,
 * errors on a bad password or port, and whether saved connections survive a new service reading
 * the same file. Before each test, a fresh service on a file in the temporary directory replaces
 * the shared instance, so each test starts with no saved connections.
 */
package com.dell.galtavel.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.mysql.core.MySqlConnector;
import com.dell.galtavel.postgre.core.IPgConnector;
import com.dell.galtavel.view.connection.view.handlers.CopyConnectionHandler;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

class ConnectionServiceTest {

    /**
     * JUnit supplies a temporary directory that holds the connections file.
     */
    @TempDir
    File dir;

    @BeforeEach
    void freshService() {
        // Replaces the shared instance, which TestConnectors would otherwise create on a temp file
        // of its own.
        ConnectionService.instance = new ConnectionService(new File(dir, "connections.properties"));
    }

    /**
     * Logs on, optionally runs a query whose first row must hold 1, then logs off. Pass null as
     * the query to skip the check.
     */
    static void assertConnects(IConnector c, String query) throws Exception {
        c.logon();
        assertTrue(c.isLoggedOn());
        if (query != null) {
            // The cast holds only for JDBC connectors, which is why MongoDB is checked separately
            // below.
            try (Statement s = ((JdbcConnector) c).getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
        }
        c.logoff();
        assertFalse(c.isLoggedOn());
    }

    @Test
    void eachFamilyConnectsAndDisconnects() throws Exception {
        assertConnects(TestConnectors.connector(DatabaseSystem.MYSQL, "maria", 3306, "test", "root"), "select 1");
        assertConnects(TestConnectors.connector(DatabaseSystem.POSTGRESQL, "pg", 5432, "test", "postgres"), "select 1");
        assertConnects(TestConnectors.connector(DatabaseSystem.ORACLE, "ora", 1521, "ORCL", "scott"), "select 1 from dual");
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try {
            // The port comes from the in-memory server's bind. The database name is read back
            // through the connector.
            IConnector mongo = TestConnectors.connector(DatabaseSystem.MONGODB, "mongo", address.getPort(), "test", "");
            mongo.logon();
            assertTrue(mongo.isLoggedOn());
            assertEquals("test", ((MongoConnector) mongo).getDatabase().getName());
            mongo.logoff();
            assertFalse(mongo.isLoggedOn());
        } finally {
            server.shutdownNow();
        }
    }

    @Test
    void wrongPasswordOrServerEndsInExecutionException() {
        IConnector wrongPassword = TestConnectors.connector(DatabaseSystem.MYSQL, "maria", 3306, "test", "root");
        // Overrides the password after the connector is built, so only the logon itself fails.
        wrongPassword.getProperties().setProperty(ConnectorProperties.PASSWORD, "wrong");
        assertThrows(ExecutionException.class, wrongPassword::logon);
        assertFalse(wrongPassword.isLoggedOn());
        // With nothing listening on port 1, the logon cannot connect and must leave the connector
        // logged off.
        IConnector noServer = TestConnectors.connector(DatabaseSystem.POSTGRESQL, "pg", 1, "test", "postgres");
        assertThrows(ExecutionException.class, noServer::logon);
        assertFalse(noServer.isLoggedOn());
    }

    @Test
    void connectionsAreKeptAcrossRestartsAndCopiesGetFreeNames() {
        IConnector pg = TestConnectors.connector(DatabaseSystem.POSTGRESQL, "pg", 5432, "test", "postgres");
        ConnectionService.instance.addConnection(pg);
        IConnector copy = pg.duplicate();
        // Renaming with "pg" and 1 gives the first copy "pg (1)". The second copy is renamed after
        // the first was added, so it gets "pg (2)" because "pg (1)" is taken.
        CopyConnectionHandler.changeConnectionName(ConnectionService.instance, copy, "pg", 1);
        ConnectionService.instance.addConnection(copy);
        IConnector second = pg.duplicate();
        CopyConnectionHandler.changeConnectionName(ConnectionService.instance, second, "pg", 1);
        assertEquals("pg (2)", second.getName());

        // A second service on the same file must load what the first one saved. Only addConnection
        // was called, with no separate save.
        ConnectionService restarted = new ConnectionService(new File(dir, "connections.properties"));
        assertEquals(2, restarted.getConnections().size());
        IConnector loaded = restarted.getConnections().get(0);
        // The loaded connectors keep their order, UUID, name and connection string.
        assertEquals(pg.getUUID(), loaded.getUUID());
        assertEquals("pg", loaded.getName());
        assertEquals("pg (1)", restarted.getConnections().get(1).getName());
        assertEquals(pg.getConnectionString(), loaded.getConnectionString());
        // Both saved connectors are PostgreSQL ones, so filtering by IPgConnector finds two and by
        // MySqlConnector none.
        assertEquals(2, restarted.getConnections(IPgConnector.class).size());
        assertEquals(0, restarted.getConnections(MySqlConnector.class).size());

        // Removing a connection also rewrites the file, leaving one connection for a service that
        // reads it afresh.
        ConnectionService.instance.removeConnection(pg);
        assertEquals(1, new ConnectionService(new File(dir, "connections.properties")).getConnections().size());
    }
}
