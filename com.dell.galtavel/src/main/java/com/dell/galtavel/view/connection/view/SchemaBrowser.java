/*
 * Computes the children of one tree level on demand, with one metadata query per expansion. Each
 * child is a DbNode that carries its parent's connector and schema. A logged-on MongoDB connector
 * yields its single database as the only schema. A logged-on JDBC connector yields its catalogs or
 * schemas, filtered against a fixed system list unless system schemas are asked for. A schema
 * yields fixed kind folders, and a folder yields sorted object names. catalogs and tables can also
 * be used on their own with a plain Connection.
 */
package com.dell.galtavel.view.connection.view;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.mongodb.core.MongoConnector;

/**
 * What the schema browser shows under a node, read through JDBC metadata (collections on
 * MongoDB): a logged-on connection has schemas, a schema has object kinds, a kind has objects.
 */
public final class SchemaBrowser {

    public static final String TABLE = "TABLE"; //$NON-NLS-1$
    public static final String VIEW = "VIEW"; //$NON-NLS-1$
    public static final String PROCEDURE = "PROCEDURE"; //$NON-NLS-1$
    public static final String FUNCTION = "FUNCTION"; //$NON-NLS-1$
    public static final String COLLECTION = "COLLECTION"; //$NON-NLS-1$

    /**
     * Matched after upper-casing the server's name, so "pg_catalog" and "Sys" both count as system
     * schemas.
     */
    private static final Set<String> SYSTEM_SCHEMAS = Set.of("INFORMATION_SCHEMA", "MYSQL", "PERFORMANCE_SCHEMA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        "SYS", "SYSTEM", "PG_CATALOG", "PG_TOAST"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private SchemaBrowser() {
    }

    public static List<DbNode> children(Object element, boolean systemSchemas) throws SQLException {
        List<DbNode> nodes = new ArrayList<>();
        // Checked ahead of the JDBC case; a connector that is logged off or of neither type falls
        // through and gets an empty list.
        if (element instanceof MongoConnector && ((MongoConnector) element).isLoggedOn()) {
            nodes.add(new DbNode((MongoConnector) element, ((MongoConnector) element).getDatabaseName(), null, null));
        } else if (element instanceof JdbcConnector && ((JdbcConnector) element).isLoggedOn()) {
            DatabaseMetaData md = ((JdbcConnector) element).getConnection().getMetaData();
            // Column 1 is TABLE_CAT from getCatalogs or TABLE_SCHEM from getSchemas; names()
            // returns them sorted and without duplicates.
            for (String schema : names(catalogs(md) ? md.getCatalogs() : md.getSchemas(), 1)) {
                if (systemSchemas || !SYSTEM_SCHEMAS.contains(schema.toUpperCase())) {
                    nodes.add(new DbNode((JdbcConnector) element, schema, null, null));
                }
            }
        } else if (element instanceof DbNode && ((DbNode) element).getKind() == null) {
            // A null kind marks a schema node; its test must come before the folder branch,
            // because a schema node has no name either.
            DbNode schema = (DbNode) element;
            for (String kind : schema.getConnector() instanceof MongoConnector ? List.of(COLLECTION)
                : List.of(TABLE, VIEW, PROCEDURE, FUNCTION)) {
                nodes.add(new DbNode(schema.getConnector(), schema.getSchema(), null, kind));
            }
        } else if (element instanceof DbNode && !((DbNode) element).isObject()) {
            DbNode folder = (DbNode) element;
            // Both the MongoDB and the JDBC paths return a TreeSet, so objects appear in
            // alphabetical order.
            for (String name : objects(folder)) {
                nodes.add(new DbNode(folder.getConnector(), folder.getSchema(), name, folder.getKind()));
            }
        }
        return nodes;
    }

    /**
     * Whether the server calls its schemas catalogs (MySQL and MariaDB databases).
     */
    public static boolean catalogs(DatabaseMetaData md) throws SQLException {
        // Servers that reject a schema qualifier in table definitions count as catalog-based, and
        // their schema names are then passed as the catalog argument.
        return !md.supportsSchemasInTableDefinitions();
    }

    /**
     * The metadata rows of a table or view: TABLE_CAT 1, TABLE_SCHEM 2, TABLE_NAME 3, REMARKS 5.
     */
    public static ResultSet tables(Connection connection, String schema, String name, String kind) throws SQLException {
        DatabaseMetaData md = connection.getMetaData();
        boolean useCatalogs = catalogs(md);
        // Example: with catalogs, schema "shop" becomes the catalog and the schema pattern is
        // null; otherwise the catalog is null and the schema pattern is "shop". For TABLE the type
        // list also matches rows typed BASE TABLE.
        return md.getTables(useCatalogs ? schema : null, useCatalogs ? null : schema, name,
            TABLE.equals(kind) ? new String[] { TABLE, "BASE TABLE" } : new String[] { kind }); //$NON-NLS-1$
    }

    private static Set<String> objects(DbNode folder) throws SQLException {
        if (folder.getConnector() instanceof MongoConnector) {
            return ((MongoConnector) folder.getConnector()).getDatabase().listCollectionNames().into(new TreeSet<>());
        }
        Connection connection = ((JdbcConnector) folder.getConnector()).getConnection();
        DatabaseMetaData md = connection.getMetaData();
        // Exactly one of cat and schema carries the folder's schema, the other stays null,
        // following the same catalogs() decision as tables().
        String cat = catalogs(md) ? folder.getSchema() : null;
        String schema = cat == null ? folder.getSchema() : null;
        switch (folder.getKind()) {
        case FUNCTION:
            // In standard JDBC metadata, column 3 is FUNCTION_NAME for getFunctions and
            // PROCEDURE_NAME for getProcedures.
            return names(md.getFunctions(cat, schema, "%"), 3); //$NON-NLS-1$
        case PROCEDURE:
            // MariaDB lists its functions among the procedures too
            Set<String> procedures = names(md.getProcedures(cat, schema, "%"), 3); //$NON-NLS-1$
            // The removal matches by name, so a procedure that shares its name with a function
            // also disappears from the Procedures folder.
            procedures.removeAll(names(md.getFunctions(cat, schema, "%"), 3)); //$NON-NLS-1$
            return procedures;
        default:
            // The pattern "%" matches every object name in the schema.
            return names(tables(connection, folder.getSchema(), "%", folder.getKind()), 3); //$NON-NLS-1$
        }
    }

    private static Set<String> names(ResultSet rs, int column) throws SQLException {
        Set<String> names = new TreeSet<>();
        // The resources clause closes the result set even when reading it throws.
        try (rs) {
            while (rs.next()) {
                names.add(rs.getString(column));
            }
        }
        return names;
    }
}
