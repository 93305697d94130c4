package com.dell.galtavel.oracle.plsql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dell.galtavel.execution.SqlSplitter;
import com.dell.galtavel.qp5.Language;

/**
 * A stored object of an Oracle connection, named by the CREATE statement of its source: compiles
 * the source, reads the object's parameters and calls it. On Oracle the problems are the
 * object's rows of ALL_ERRORS, compiling for debugging adds ALTER ... COMPILE DEBUG and a call
 * returns the DBMS_OUTPUT lines; on another server (the H2 stand-in) a problem is the message of
 * the statement that failed, and there is no debug compile and no DBMS_OUTPUT.
 */
public final class StoredObject {

    /** A compile problem at a line (1-based, of the whole source) and position (0 if unknown). */
    public record Problem(int line, int position, String text) {
    }

    /** A parameter; mode is a DatabaseMetaData.procedureColumn* constant, sqlType a Types one. */
    public record Parameter(String name, String type, int mode, int sqlType) {
    }

    /**
     * The value of each parameter after a call (the value given for an IN one) and the
     * DBMS_OUTPUT lines.
     */
    public record CallResult(List<String> values, List<String> output) {
    }

    private static final String NAME = "(\"[^\"]+\"|[\\w$#]+)"; //$NON-NLS-1$
    private static final Pattern CREATE = Pattern.compile("(?i)\\bCREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:(?:NON)?EDITIONABLE\\s+)?" //$NON-NLS-1$
            + "(PROCEDURE|FUNCTION|PACKAGE\\s+BODY|PACKAGE|TRIGGER|TYPE\\s+BODY|TYPE|ALIAS)\\s+(?:" + NAME + "\\s*\\.\\s*)?" + NAME); //$NON-NLS-1$ //$NON-NLS-2$

    private final String type;
    private final String schema;
    private final String name;

    private StoredObject(String type, String schema, String name) {
        this.type = type;
        this.schema = schema;
        this.name = name;
    }

    /**
     * The object the first CREATE statement of the source makes, or null.
     */
    public static StoredObject of(String source) {
        Matcher m = CREATE.matcher(source);
        return m.find() ? new StoredObject(m.group(1).toUpperCase(Locale.ROOT).replaceAll("\\s+", " "), //$NON-NLS-1$ //$NON-NLS-2$
                m.group(2) == null ? null : unquote(m.group(2)), unquote(m.group(3))) : null;
    }

    private static String unquote(String name) {
        return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase(Locale.ROOT); //$NON-NLS-1$
    }

    public String getName() {
        return schema == null ? name : schema + '.' + name;
    }

    private String owner(Connection c) throws SQLException {
        return schema == null ? c.getSchema() : schema;
    }

    private String quoted(Connection c) throws SQLException {
        return '"' + owner(c) + "\".\"" + name + '"'; //$NON-NLS-1$
    }

    private static boolean isOracle(Connection c) throws SQLException {
        return c.getMetaData().getDatabaseProductName().startsWith("Oracle"); //$NON-NLS-1$
    }

    /**
     * Runs the statements of the source one after the other and returns their problems.
     */
    public static List<Problem> compile(Connection c, String source, boolean debug) throws SQLException {
        List<Problem> problems = new ArrayList<Problem>();
        boolean oracle = isOracle(c);
        try (Statement s = c.createStatement()) {
            s.setEscapeProcessing(false);
            for (SqlSplitter.Statement statement : SqlSplitter.split(source, Language.ORACLE)) {
                int line = (int) source.substring(0, statement.start()).chars().filter(ch -> ch == '\n').count() + 1;
                StoredObject object = of(statement.text());
                try {
                    s.execute(statement.text());
                } catch (SQLException e) {
                    problems.add(new Problem(line, 0, e.getMessage()));
                    continue;
                }
                if (oracle && object != null) {
                    String[] words = object.type.split(" "); //$NON-NLS-1$
                    if (debug) {
                        s.execute("ALTER " + words[0] + ' ' + object.quoted(c) + " COMPILE DEBUG" + (words.length > 1 ? " BODY" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    }
                    try (PreparedStatement p = c.prepareStatement(
                            "SELECT LINE, POSITION, TEXT FROM ALL_ERRORS WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY SEQUENCE")) { //$NON-NLS-1$
                        p.setString(1, object.owner(c));
                        p.setString(2, object.name);
                        p.setString(3, object.type);
                        ResultSet r = p.executeQuery();
                        while (r.next()) {
                            problems.add(new Problem(line + r.getInt(1) - 1, r.getInt(2), r.getString(3)));
                        }
                    }
                }
            }
        }
        return problems;
    }

    /**
     * The parameters in call order; a function's return value comes first.
     */
    public List<Parameter> parameters(Connection c) throws SQLException {
        List<Parameter> parameters = new ArrayList<Parameter>();
        // on Oracle the catalog is the package, "" keeps the standalone objects
        try (ResultSet r = c.getMetaData().getProcedureColumns(isOracle(c) ? "" : null, owner(c), name, "%")) { //$NON-NLS-1$ //$NON-NLS-2$
            while (r.next()) {
                parameters.add(new Parameter(Objects.toString(r.getString("COLUMN_NAME"), "RETURN"), r.getString("TYPE_NAME"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        r.getInt("COLUMN_TYPE"), r.getInt("DATA_TYPE"))); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return parameters;
    }

    /**
     * Calls the object with the values (an empty one is NULL) of its IN and IN OUT parameters.
     */
    public CallResult call(Connection c, List<Parameter> parameters, List<String> values) throws SQLException {
        boolean oracle = isOracle(c);
        boolean function = !parameters.isEmpty() && parameters.get(0).mode() == DatabaseMetaData.procedureColumnReturn;
        int count = parameters.size() - (function ? 1 : 0);
        String sql = "{" + (function ? "? = " : "") + "call " + quoted(c) + "(" + String.join(", ", Collections.nCopies(count, "?")) + ")}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        if (oracle) {
            try (Statement s = c.createStatement()) {
                s.execute("BEGIN DBMS_OUTPUT.ENABLE(NULL); END;"); //$NON-NLS-1$
            }
        }
        List<String> after = new ArrayList<String>();
        try (CallableStatement call = c.prepareCall(sql)) {
            for (int i = 0; i < parameters.size(); i++) {
                Parameter p = parameters.get(i);
                if (p.mode() == DatabaseMetaData.procedureColumnIn || p.mode() == DatabaseMetaData.procedureColumnInOut) {
                    if (values.get(i).isEmpty()) {
                        call.setNull(i + 1, p.sqlType());
                    } else {
                        call.setString(i + 1, values.get(i));
                    }
                }
                if (p.mode() != DatabaseMetaData.procedureColumnIn) {
                    call.registerOutParameter(i + 1, p.sqlType());
                }
            }
            call.execute();
            for (int i = 0; i < parameters.size(); i++) {
                after.add(parameters.get(i).mode() == DatabaseMetaData.procedureColumnIn ? values.get(i) : call.getString(i + 1));
            }
        }
        List<String> output = new ArrayList<String>();
        if (oracle) {
            try (CallableStatement get = c.prepareCall("{call DBMS_OUTPUT.GET_LINE(?, ?)}")) { //$NON-NLS-1$
                get.registerOutParameter(1, Types.VARCHAR);
                get.registerOutParameter(2, Types.INTEGER);
                for (get.execute(); get.getInt(2) == 0; get.execute()) {
                    output.add(Objects.toString(get.getString(1), "")); //$NON-NLS-1$
                }
            }
        }
        return new CallResult(after, output);
    }
}
