package com.dell.galtavel.compare;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.dell.galtavel.view.connection.view.SchemaBrowser;

/**
 * What a schema holds, read through JDBC metadata, and the differences between two schemas.
 * Names meet whatever their case, so schemas of servers with different case rules compare.
 */
public final class SchemaCompare {

    private static final Set<Integer> SIZED = Set.of(Types.CHAR, Types.VARCHAR, Types.NCHAR, Types.NVARCHAR,
        Types.DECIMAL, Types.NUMERIC);

    private SchemaCompare() {
    }

    /**
     * The schema the connection works in.
     */
    public static String currentSchema(Connection connection) throws SQLException {
        return SchemaBrowser.catalogs(connection.getMetaData()) ? connection.getCatalog() : connection.getSchema();
    }

    /**
     * The tables, views and routines of the schema by "KIND name", each with its columns'
     * descriptions (JDBC type, size of character and decimal types, NOT NULL) by column name.
     */
    public static Map<String, Map<String, String>> read(Connection connection, String schema) throws SQLException {
        Map<String, Map<String, String>> objects = new TreeMap<>();
        for (String kind : List.of(SchemaBrowser.TABLE, SchemaBrowser.VIEW)) {
            try (ResultSet rs = SchemaBrowser.tables(connection, schema, "%", kind)) { //$NON-NLS-1$
                while (rs.next()) {
                    objects.put(kind + ' ' + rs.getString(3), new TreeMap<>());
                }
            }
        }
        DatabaseMetaData md = connection.getMetaData();
        String cat = SchemaBrowser.catalogs(md) ? schema : null;
        String sch = cat == null ? schema : null;
        try (ResultSet rs = md.getColumns(cat, sch, "%", "%")) { //$NON-NLS-1$ //$NON-NLS-2$
            while (rs.next()) {
                Map<String, String> columns = objects.get(SchemaBrowser.TABLE + ' ' + rs.getString(3));
                if (columns == null) {
                    columns = objects.get(SchemaBrowser.VIEW + ' ' + rs.getString(3));
                }
                if (columns != null) {
                    int type = rs.getInt(5);
                    String name;
                    try {
                        name = JDBCType.valueOf(type).getName();
                    } catch (IllegalArgumentException e) {
                        name = rs.getString(6);
                    }
                    if (SIZED.contains(type)) {
                        name += "(" + rs.getInt(7) + (type == Types.DECIMAL || type == Types.NUMERIC ? "," + rs.getInt(9) : "") + ')'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    columns.put(rs.getString(4), rs.getInt(11) == DatabaseMetaData.columnNoNulls ? name + " NOT NULL" : name); //$NON-NLS-1$
                }
            }
        }
        for (ResultSet rs : List.of(md.getProcedures(cat, sch, "%"), md.getFunctions(cat, sch, "%"))) { //$NON-NLS-1$ //$NON-NLS-2$
            try (rs) {
                while (rs.next()) {
                    objects.put("ROUTINE " + rs.getString(3), Map.of()); //$NON-NLS-1$
                }
            }
        }
        return objects;
    }

    /**
     * One line per object on one side only, per column on one side only and per column that
     * differs.
     */
    public static List<String> compare(Map<String, Map<String, String>> left, Map<String, Map<String, String>> right,
        String leftName, String rightName) {
        List<String> lines = new ArrayList<>();
        for (String object : union(left.keySet(), right.keySet())) {
            Map<String, String> l = get(left, object);
            Map<String, String> r = get(right, object);
            if (l == null || r == null) {
                lines.add(object + " only in " + (l == null ? rightName : leftName)); //$NON-NLS-1$
                continue;
            }
            for (String column : union(l.keySet(), r.keySet())) {
                String a = get(l, column);
                String b = get(r, column);
                if (a == null || b == null) {
                    lines.add(object + ": column " + column + " only in " + (a == null ? rightName : leftName)); //$NON-NLS-1$ //$NON-NLS-2$
                } else if (!a.equals(b)) {
                    lines.add(object + ": column " + column + " differs: " + a + " / " + b); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
        }
        return lines;
    }

    private static <V> V get(Map<String, V> map, String name) {
        return map.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name)).map(Map.Entry::getValue)
            .findFirst().orElse(null);
    }

    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> union = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        union.addAll(a);
        union.addAll(b);
        return union;
    }
}
