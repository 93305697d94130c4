/*
 * Sets up tables gv_a and gv_b and view gv_v on MySQL, PostgreSQL and Oracle servers. It then
 * checks the schema browser tree, the Session, Oracle Parameters and Dependencies rows from
 * QueryView, QuickDocView's descriptions, and DbConsoleView's warning output. A connection service
 * built by reflection is installed before the tests, and other test classes call service and
 * connector directly.
 */
package com.dell.galtavel.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.view.connection.view.DbNode;
import com.dell.galtavel.view.connection.view.SchemaBrowser;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * The schema browser, Session, Oracle Parameters, Dependencies, Quick Doc and DB Console reads on
 * the real servers and the stand-ins.
 */
public class ViewQueriesTest {

    @BeforeAll
    public static void service() throws Exception {
        // Reaches the File constructor and the static instance field by reflection with access
        // checks turned off. It then installs a service on a new temporary file.
        Constructor<ConnectionService> c = ConnectionService.class.getDeclaredConstructor(File.class);
        c.setAccessible(true);
        Field f = ConnectionService.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, c.newInstance(File.createTempFile("connections", ".properties")));
    }

    /**
     * A logged-on connector; with statements, runs them first.
     */
    public static IConnector connector(DatabaseSystem system, int port, String database, String user, String... sql) throws Exception {
        // The same setup as TestConnectors.connector, except that it leaves the connection service
        // as it is and logs on at once.
        IConnector c = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(system).createConnector(system.name(), Origin.DEFAULT);
        c.getProperties().setProperty(ConnectorProperties.HOST, "127.0.0.1");
        c.getProperties().setProperty(ConnectorProperties.PORT, String.valueOf(port));
        c.getProperties().setProperty(ConnectorProperties.DATABASE, database);
        c.getProperties().setProperty(ConnectorProperties.USER, user);
        c.logon();
        for (String s : sql) {
            // Each extra statement runs on its own JDBC statement, closed after use. With no
            // statements, as for MongoDB, the cast is never reached.
            try (Statement st = ((JdbcConnector) c).getConnection().createStatement()) {
                st.execute(s);
            }
        }
        return c;
    }

    static IConnector[] servers() throws Exception {
        // Drops the view first, then gv_b before gv_a, because gv_b references gv_a.
        String[] sql = { "drop view if exists gv_v", "drop table if exists gv_b", "drop table if exists gv_a",
            "create table gv_a (id int primary key, c varchar(10))", "create table gv_b (id int, a int references gv_a (id))",
            "create view gv_v as select id from gv_a", "comment on table gv_a is 'the a'" };
        String[] maria = sql.clone();
        // MySQL sets a table comment through ALTER TABLE, so entry 6 is replaced.
        maria[6] = "alter table gv_a comment 'the a'";
        return new IConnector[] { connector(DatabaseSystem.MYSQL, 3306, "test", "root", maria),
            connector(DatabaseSystem.POSTGRESQL, 5432, "test", "postgres", sql),
            connector(DatabaseSystem.ORACLE, 1521, "GTVIEWS", "scott", Arrays.copyOfRange(sql, 3, 7)) };
    }

    static DbNode find(List<DbNode> nodes, String name) {
        // Matches node labels ignoring case, since the servers differ in the case they report. get
        // throws if nothing matches.
        return nodes.stream().filter(n -> n.toString().equalsIgnoreCase(name)).findFirst().get();
    }

    @Test
    public void browserSessionsParametersDependenciesAndQuickDoc() throws Exception {
        for (IConnector c : servers()) {
            // On MySQL the schema node is the test database. On the other two servers it is
            // public.
            DbNode schema = find(SchemaBrowser.children(c, false), c.getName().equals("MYSQL") ? "test" : "public");
            List<DbNode> kinds = SchemaBrowser.children(schema, false);
            // Each server's schema offers the same four kinds in this order, so index 0 is Tables
            // and index 1 is Views.
            assertEquals("[Tables, Views, Procedures, Functions]", kinds.toString());
            DbNode a = find(SchemaBrowser.children(kinds.get(0), false), "gv_a");
            DbNode v = find(SchemaBrowser.children(kinds.get(1), false), "gv_v");
            // Every server, not just Oracle, must give more than one Session row and more than ten
            // Oracle Parameters rows.
            assertTrue(QueryView.rows(ViewConstant.SESSION.getId(), c, null).size() > 1, c.getName());
            assertTrue(QueryView.rows(ViewConstant.ORACLE_PARAMETERS.getId(), c, null).size() > 10, c.getName());
            // Each dependency row holds the direction, "used by" or "uses", in column 0 and the
            // other object's name in column 3.
            List<String[]> uses = QueryView.rows(ViewConstant.DEPENDENCIES.getId(), c, a);
            assertTrue(uses.stream().anyMatch(r -> r[0].equals("used by") && r[3].equalsIgnoreCase("gv_b")), c.getName());
            assertTrue(uses.stream().anyMatch(r -> r[0].equals("used by") && r[3].equalsIgnoreCase("gv_v")), c.getName());
            assertTrue(QueryView.rows(ViewConstant.DEPENDENCIES.getId(), c, v).stream().anyMatch(r -> r[0].equals("uses")), c.getName());
            String doc = QuickDocView.describe(a);
            // The column type may be written as varchar or as character varying, to cover each
            // server's spelling.
            assertTrue(doc.contains("Comment: the a") && doc.matches("(?is).*c (varchar|character varying)\\(10\\).*"), doc);
            assertTrue(QuickDocView.describe(v).toLowerCase().contains("gv_a"), c.getName());
        }
        // With no connector, Session rows still come back, and the second row says "Not
        // connected".
        assertEquals("Not connected", QueryView.rows(ViewConstant.SESSION.getId(), null, null).get(1)[0]);
        // The MySQL browser leaves out the mysql system schema.
        assertFalse(SchemaBrowser.children(connector(DatabaseSystem.MYSQL, 3306, "test", "root"), false).stream()
            .anyMatch(n -> n.getSchema().equals("mysql")));
    }

    @Test
    public void mongoCollectionsAndCommandReplies() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try {
            MongoConnector c = (MongoConnector) connector(DatabaseSystem.MONGODB, address.getPort(), "test", "");
            c.getDatabase().getCollection("gv_c").insertOne(new Document("x", 1));
            // Under the connector the first level is the database, then a kind node, then the
            // collection.
            DbNode db = SchemaBrowser.children(c, false).get(0);
            DbNode collection = SchemaBrowser.children(SchemaBrowser.children(db, false).get(0), false).get(0);
            assertEquals("gv_c", collection.getName());
            assertTrue(QuickDocView.describe(collection).startsWith("COLLECTION test.gv_c"));
        } finally {
            server.shutdownNow();
        }
        // documentRows flattens the inprog array. Row 0 holds the union of keys in first-seen
        // order, and each later row is one operation.
        List<String[]> rows = QueryView.documentRows(Document.parse("{inprog: [{opid: 1, op: 'query'}, {opid: 2, ns: 'a'}], ok: 1}"));
        assertArrayEquals(new String[] { "opid", "op", "ns" }, rows.get(0));
        // Row 2 is the second operation. It has no op, so that cell holds the text "null".
        assertArrayEquals(new String[] { "2", "null", "a" }, rows.get(2));
    }

    @Test
    public void consoleTakesTheSessionsWarnings() throws Exception {
        // Adding 1 to 'a' makes MySQL record a truncation warning on the session.
        IConnector maria = connector(DatabaseSystem.MYSQL, 3306, "test", "root", "select 1 + 'a'");
        assertTrue(DbConsoleView.read(maria).contains("Truncated incorrect"));
        // A second read returns empty, because reading takes the warnings away.
        assertEquals("", DbConsoleView.read(maria));
        IConnector pg = connector(DatabaseSystem.POSTGRESQL, 5432, "test", "postgres");
        try (Statement st = ((JdbcConnector) pg).getConnection().createStatement()) {
            st.execute("do $$ begin raise notice 'hello'; end $$");
            // A warning is formatted as the connector name, then the SQL state in brackets, then
            // the message, ending with a newline.
            assertTrue(DbConsoleView.format(pg, st.getWarnings()).endsWith("POSTGRESQL: [00000] hello\n"));
        }
    }
}
