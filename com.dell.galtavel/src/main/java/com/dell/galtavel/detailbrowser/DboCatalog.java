package com.dell.galtavel.detailbrowser;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.mongodb.client.MongoDatabase;

/**
 * The objects of a connection's current schema (its database on MySQL and MongoDB): tables, views
 * and routines through JDBC DatabaseMetaData, the source of views and routines through the
 * standard information_schema (Oracle's dictionary on Oracle, a row a source line), collections
 * through the MongoDB driver.
 */
public final class DboCatalog {

    private static final String SOURCES = "SELECT * FROM (SELECT table_schema s, table_name n, 'VIEW' k, view_definition d" //$NON-NLS-1$
        + " FROM information_schema.views UNION ALL SELECT routine_schema, routine_name, routine_type, routine_definition" //$NON-NLS-1$
        + " FROM information_schema.routines) o WHERE s = ? AND "; //$NON-NLS-1$
    private static final String ORACLE_SOURCES = "SELECT * FROM (SELECT owner s, view_name n, 'VIEW' k, text_vc d, 0 line FROM all_views" //$NON-NLS-1$
        + " UNION ALL SELECT owner, name, type, text, line FROM all_source) o WHERE s = ? AND "; //$NON-NLS-1$

    private DboCatalog() {
    }

    public static List<DbObject> list(IConnector connector) throws Exception {
        List<DbObject> list = new ArrayList<>();
        if (connector instanceof MongoConnector) {
            MongoDatabase db = ((MongoConnector) connector).getDatabase();
            for (String name : db.listCollectionNames()) {
                list.add(new DbObject(db.getName(), name, "COLLECTION")); //$NON-NLS-1$
            }
            return list;
        }
        Connection c = connection(connector);
        DatabaseMetaData md = c.getMetaData();
        String schema = schema(c);
        String catalog = md.supportsSchemasInTableDefinitions() ? null : schema;
        String pattern = catalog == null ? schema : null;
        add(list, schema, null, md.getTables(catalog, pattern, "%", new String[] {"TABLE", "VIEW"})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        add(list, schema, "FUNCTION", md.getFunctions(catalog, pattern, "%")); //$NON-NLS-1$ //$NON-NLS-2$
        add(list, schema, "PROCEDURE", md.getProcedures(catalog, pattern, "%")); //$NON-NLS-1$ //$NON-NLS-2$
        return list;
    }

    /**
     * The object's kind, schema and name, then its columns (a collection's: the fields of its first
     * document) and its source, as far as it has them.
     */
    public static String describe(IConnector connector, DbObject o) throws Exception {
        StringBuilder b = new StringBuilder("-- " + o.getKind() + ' ' + o.getSchema() + '.' + o.getName() + '\n'); //$NON-NLS-1$
        if (connector instanceof MongoConnector) {
            Document first = ((MongoConnector) connector).getDatabase().getCollection(o.getName()).find().first();
            for (String field : first != null ? first.keySet() : List.<String>of()) {
                b.append(field).append('\n');
            }
            return b.toString();
        }
        Connection c = connection(connector);
        DatabaseMetaData md = c.getMetaData();
        boolean schemas = md.supportsSchemasInTableDefinitions();
        try (ResultSet rs = md.getColumns(schemas ? null : o.getSchema(), schemas ? o.getSchema() : null, o.getName(), "%")) { //$NON-NLS-1$
            while (rs.next()) {
                b.append(rs.getString(4)).append(' ').append(rs.getString(6))
                    .append(rs.getInt(11) == DatabaseMetaData.columnNoNulls ? " NOT NULL\n" : "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        try (ResultSet rs = sources(c, "n = ?", o.getSchema(), o.getName())) { //$NON-NLS-1$
            while (rs.next()) {
                String text = rs.getString(4);
                b.append(text).append(text != null && text.endsWith("\n") ? "" : "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return b.toString();
    }

    /**
     * The views and routines whose source holds the text.
     */
    public static List<DbObject> search(IConnector connector, String text) throws Exception {
        List<DbObject> list = new ArrayList<>();
        Connection c = connection(connector);
        try (ResultSet rs = sources(c, "d LIKE ?", schema(c), '%' + text + '%')) { //$NON-NLS-1$
            while (rs.next()) {
                DbObject o = new DbObject(rs.getString(1), rs.getString(2), rs.getString(3));
                if (list.stream().noneMatch(f -> f.getName().equals(o.getName()) && f.getKind().equals(o.getKind()))) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private static Connection connection(IConnector connector) throws Exception {
        if (!connector.isLoggedOn()) {
            connector.logon();
        }
        return ((JdbcConnector) connector).getConnection();
    }

    private static String schema(Connection c) throws SQLException {
        return c.getMetaData().supportsSchemasInTableDefinitions() ? c.getSchema() : c.getCatalog();
    }

    private static ResultSet sources(Connection c, String condition, String schema, String value) throws SQLException {
        boolean oracle = "Oracle".equals(c.getMetaData().getDatabaseProductName()); //$NON-NLS-1$
        PreparedStatement ps = c.prepareStatement(oracle ? ORACLE_SOURCES + condition + " ORDER BY s, n, line" : SOURCES + condition); //$NON-NLS-1$
        ps.closeOnCompletion();
        ps.setString(1, schema);
        ps.setString(2, value);
        return ps.executeQuery();
    }

    /**
     * Adds the rows' objects (name in column 3, table type in column 4 when no kind is given), each
     * name once.
     */
    private static void add(List<DbObject> list, String schema, String kind, ResultSet rs) throws SQLException {
        try (rs) {
            while (rs.next()) {
                String name = rs.getString(3);
                if (list.stream().noneMatch(o -> o.getName().equals(name))) {
                    list.add(new DbObject(schema, name, kind != null ? kind : rs.getString(4).replace("BASE ", ""))); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }
}
