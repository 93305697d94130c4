/*
 * Drives the new-object wizard, DboCatalog's listing, describing and searching, and
 * DatabaseSearchQuery. They run against MySQL, PostgreSQL and Oracle servers on local default
 * ports, and against an in-memory MongoDB server. Each test drops its gt_-prefixed leftovers
 * first, creates its own objects, and logs its connectors off at the end. Statements go through
 * NewDbObjectWizard.execute, so a server error reaches the test as the exception that call throws.
 */
package com.dell.galtavel.detailbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.detailbrowser.search.DatabaseSearchQuery;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.oracle.core.model.OraConnector;
import com.dell.galtavel.postgre.core.PgConnector;
import com.dell.galtavel.ui.IPlatformUI.WizardObjects;
import com.dell.galtavel.ui.wizards.NewDbObjectWizard;
import com.mongodb.MongoCommandException;

import com.dell.galtavel.services.TestConnectors;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * The new-object wizard's statements, the object listing and detail, and the search in objects'
 * source, on the real servers and the stand-ins.
 */
class DbObjectsTest {

    /**
     * Logs on to the three JDBC servers in the order MySQL, PostgreSQL, Oracle. Tests that take
     * subList(0, 2) rely on this order to leave out Oracle.
     */
    static List<IConnector> sqlServers() throws Exception {
        return List.of(TestConnectors.logon(DatabaseSystem.MYSQL, 3306, "test", "root"), TestConnectors.logon(DatabaseSystem.POSTGRESQL, 5432, "test", "postgres"),
            TestConnectors.logon(DatabaseSystem.ORACLE, 1521, "GTOBJECTS", "scott"));
    }

    /**
     * Runs the statements one after another through the wizard's execute. It stops at the first
     * one that throws.
     */
    static void sql(IConnector c, String... statements) throws Exception {
        for (String statement : statements) {
            NewDbObjectWizard.execute(c, statement);
        }
    }

    @Test
    void wizardCreatesATableAndShowsTheServersErrorOnARepeat() throws Exception {
        // Covers only the first two servers, MySQL and PostgreSQL.
        for (IConnector c : sqlServers().subList(0, 2)) {
            sql(c, "DROP TABLE IF EXISTS gt_new");
            // The statement is built from the connector's family id, so each server gets a CREATE
            // TABLE text of its own.
            String statement = NewDbObjectWizard.statement(c.getPlatform().getFamily().getId(), WizardObjects.TABLE, "gt_new");
            sql(c, statement, "SELECT id FROM gt_new");
            // Running the same CREATE again must fail. The server's own message, which on both
            // servers contains "already exists", must come through.
            assertTrue(assertThrows(SQLException.class, () -> sql(c, statement)).getMessage().contains("already exists"));
            sql(c, "DROP TABLE gt_new");
            c.logoff();
        }
    }

    @Test
    void wizardCreatesASequenceOnTheOracleStandIn() throws Exception {
        IConnector c = TestConnectors.logon(DatabaseSystem.ORACLE, 1521, "GTWIZARD", "scott");
        // The NEXTVAL query afterwards only succeeds if the generated statement really created the
        // sequence.
        sql(c, NewDbObjectWizard.statement(DatabaseSystem.ORACLE, WizardObjects.SEQUENCE, "gt_seq"), "SELECT gt_seq.NEXTVAL FROM dual");
        c.logoff();
    }

    @Test
    void wizardCreatesACollectionAndAnIndexOnMongo() throws Exception {
        // An in-memory MongoDB server. bind() returns the address whose port the connector uses,
        // and the finally block shuts the server down even when an assertion fails.
        MongoServer server = new MongoServer(new MemoryBackend());
        try {
            MongoConnector c = (MongoConnector) TestConnectors.logon(DatabaseSystem.MONGODB, server.bind().getPort(), "test", "");
            String statement = NewDbObjectWizard.statement(DatabaseSystem.MONGODB, WizardObjects.COLLECTION, "gt_c");
            // The index statement names the collection and the field together as gt_c.name. The
            // server then lists that index as name_1.
            sql(c, statement, NewDbObjectWizard.statement(DatabaseSystem.MONGODB, WizardObjects.INDEX, "gt_c.name"));
            // The new collection must be the first object DboCatalog lists for the database.
            assertEquals("gt_c", DboCatalog.list(c).get(0).getName());
            assertTrue(c.getDatabase().getCollection("gt_c").listIndexes().map(d -> d.getString("name")).into(new ArrayList<>()).contains("name_1"));
            // Creating the same collection a second time is rejected by the server as a command
            // error.
            assertThrows(MongoCommandException.class, () -> sql(c, statement));
            c.logoff();
        } finally {
            server.shutdownNow();
        }
    }

    @Test
    void listsTheObjectsWithTheirKindsAndShowsATablesColumns() throws Exception {
        for (IConnector c : sqlServers()) {
            // Drops the view before the table it selects from, then recreates both. This way
            // leftovers from a failed run do not stop the test.
            sql(c, "DROP VIEW IF EXISTS gt_orders_v", "DROP TABLE IF EXISTS gt_orders", "CREATE TABLE gt_orders (id INT NOT NULL PRIMARY KEY, note VARCHAR(20))",
                "CREATE VIEW gt_orders_v AS SELECT id FROM gt_orders");
            List<String> found = new ArrayList<>();
            for (DbObject o : DboCatalog.list(c)) {
                // Names are compared in lower case because a server such as Oracle reports
                // unquoted names in upper case.
                if (o.getName().toLowerCase().startsWith("gt_orders")) {
                    found.add(o.getName().toLowerCase() + ' ' + o.getKind());
                    if (o.getKind().equals("TABLE")) {
                        // The description is a header line naming the schema-qualified table, then
                        // one line per column. First comes id with its type and not null, then the
                        // line for note.
                        assertTrue(DboCatalog.describe(c, o).toLowerCase().matches("(?s)-- table \\w+\\.gt_orders\nid \\w+ not null\nnote .*"));
                    }
                }
            }
            // The list is sorted before comparing because the order of the listing itself is not
            // checked.
            assertEquals(List.of("gt_orders TABLE", "gt_orders_v VIEW"), found.stream().sorted().toList());
            sql(c, "DROP VIEW gt_orders_v", "DROP TABLE gt_orders");
            c.logoff();
        }
    }

    @Test
    void readsTheSourcesFromOraclesDictionaryOnOracle() throws Exception {
        // the stand-in's database holds the dictionary views and its connection says it is Oracle
        JdbcConnector standIn = (JdbcConnector) TestConnectors.logon(DatabaseSystem.ORACLE, 1521, "GTDICT", "scott");
        // The underlying JDBC connection. The dictionary tables below are created in its current
        // schema, and that schema's name fills their owner columns.
        Connection h2 = standIn.getConnection();
        String owner = h2.getSchema();
        // Creates tables named like Oracle's all_views and all_source in that schema. It fills
        // them with one view whose text holds gt_needle, and with procedure P stored as three
        // source lines inserted out of order: 2, 1, 3.
        sql(standIn, "CREATE TABLE all_views (owner VARCHAR(30), view_name VARCHAR(30), text_vc VARCHAR(4000))",
            "CREATE TABLE all_source (owner VARCHAR(30), name VARCHAR(30), type VARCHAR(30), text VARCHAR(4000), line INT)",
            "INSERT INTO all_views VALUES ('" + owner + "', 'V', 'SELECT ''gt_needle'' FROM dual')",
            "INSERT INTO all_source VALUES ('" + owner + "', 'P', 'PROCEDURE', '  gt_needle;' || CHAR(10), 2), ('" + owner
                + "', 'P', 'PROCEDURE', 'PROCEDURE p IS BEGIN' || CHAR(10), 1), ('" + owner + "', 'P', 'PROCEDURE', '  gt_needle;' || CHAR(10), 3)");
        DatabaseMetaData md = h2.getMetaData();
        // Metadata proxy that answers getDatabaseProductName with "Oracle" and passes every other
        // call to the real metadata.
        Object oracleMd = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
            (p, m, a) -> m.getName().equals("getDatabaseProductName") ? "Oracle" : m.invoke(md, a));
        // Connection proxy that hands out the metadata proxy and passes every other call to the h2
        // connection. The connection therefore reports Oracle as its product while running on the
        // same database.
        Connection oracle = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
            (p, m, a) -> m.getName().equals("getMetaData") ? oracleMd : m.invoke(h2, a));
        // An OraConnector that returns the proxy connection and always reports itself logged on.
        IConnector c = new OraConnector(standIn.getPlatform().getFamily(), "ora") {
            @Override
            public Connection getConnection() {
                return oracle;
            }

            @Override
            public boolean isLoggedOn() {
                return true;
            }
        };
        List<DbObject> found = DboCatalog.search(c, "gt_needle");
        // Both the procedure and the view are found, procedure first, with kinds and names as they
        // stand in the dictionary tables.
        assertEquals(List.of("PROCEDURE P", "VIEW V"), found.stream().map(o -> o.getKind() + ' ' + o.getName()).toList());
        // describe puts a header with owner and name above P's source lines, ordered by their line
        // column as 1, 2, 3. The stored newlines are kept.
        assertEquals("-- PROCEDURE " + owner + ".P\nPROCEDURE p IS BEGIN\n  gt_needle;\n  gt_needle;\n", DboCatalog.describe(c, found.get(0)));
        // Only the underlying connector is logged off. The anonymous OraConnector never logged on.
        standIn.logoff();
    }

    @Test
    void findsATextInAViewsDefinitionAndNotAnother() throws Exception {
        for (IConnector c : sqlServers()) {
            // PostgreSQL gets a one-row subquery in place of dual, which the other two servers
            // accept.
            sql(c, "DROP VIEW IF EXISTS gt_found", "CREATE VIEW gt_found AS SELECT 'gt_needle' AS c FROM " + (c instanceof PgConnector ? "(SELECT 1) d" : "dual"));
            DatabaseSearchQuery query = new DatabaseSearchQuery(c, "gt_needle");
            // Runs the search, passing null to run, and expects an OK status.
            assertTrue(query.run(null).isOK());
            // The first element must be the view, so no other object on the servers may contain
            // gt_needle.
            DbObject found = (DbObject) query.getElements()[0];
            assertEquals("gt_found VIEW", found.getName().toLowerCase() + ' ' + found.getKind());
            assertTrue(DboCatalog.describe(c, found).contains("gt_needle"));
            // A text found nowhere gives a match count of zero.
            query = new DatabaseSearchQuery(c, "gt_haystack");
            query.run(null);
            assertEquals(0, query.getMatchCount());
            sql(c, "DROP VIEW gt_found");
            c.logoff();
        }
    }
}
