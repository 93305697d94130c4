/*
 * Fills a table widget from a query chosen by view id and database product. rows looks up the
 * view's entry in QUERIES for the connection's product, binds the selected object's schema and
 * name, and returns a header row followed by data rows; message builds the same shape for a single
 * notice. refresh calls rows with the selected node's connector or the active connection, then
 * rebuilds the columns and items. Changes of the active connection trigger it, and so does
 * selection in the Connections view, but only for the Dependencies view. One class serves three
 * views, told apart by the site's view id.
 */
package com.dell.galtavel.view;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.services.IActiveConnectionListener;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.view.connection.view.DbNode;
import com.dell.galtavel.view.connection.view.SchemaBrowser;

/**
 * A table of the rows one query per database product returns: the Session and Oracle Parameters
 * views on the active connection, the Dependencies view on the object selected in the Connections
 * view (its query takes schema and name, in turn, for each parameter). Products are named as the
 * JDBC driver reports them (H2 is the Oracle stand-in); MongoDB entries are commands.
 */
public class QueryView extends ViewPart implements IActiveConnectionListener, ISelectionListener {

    /**
     * Key of each view's MongoDB command; rows looks it up instead of a driver product name.
     */
    static final String MONGODB = "MongoDB"; //$NON-NLS-1$

    /**
     * Shared by two product entries of the Session map.
     */
    private static final String MYSQL_SESSIONS = "select id, user, host, db, command, time, state, info from information_schema.processlist"; //$NON-NLS-1$
    /**
     * Two halves joined by union all. The first gives the tables whose backquoted schema.table
     * text occurs in the given view's definition (uses). The second gives the views whose
     * definitions contain the given object's backquoted name (used by). Its four placeholders take
     * schema, name, schema, name, matching the alternation in rows.
     */
    private static final String MARIADB_USES = "select 'uses' relation, t.table_type kind, t.table_schema, t.table_name from information_schema.views v" //$NON-NLS-1$
        + " join information_schema.tables t on v.view_definition like concat('%`', t.table_schema, '`.`', t.table_name, '`%')" //$NON-NLS-1$
        + " where v.table_schema = ? and v.table_name = ? union all select 'used by', 'VIEW', table_schema, table_name" //$NON-NLS-1$
        + " from information_schema.views where view_definition like concat('%`', ?, '`.`', ?, '`%')"; //$NON-NLS-1$

    /**
     * Outer keys are view ids. Inner keys must equal getDatabaseProductName exactly, or the view
     * shows Not available. Only these three ids have entries, and rows needs one of them.
     * Dependencies has no MongoDB entry, so on MongoDB it shows Not available on MongoDB. The H2
     * dependency query is the backquote query with both concat patterns rewritten as || joins of
     * double-quoted names; for schema PUBLIC and table T it matches definitions containing
     * "PUBLIC"."T".
     */
    static final Map<String, Map<String, String>> QUERIES = Map.of(
        ViewConstant.SESSION.getId(), Map.of(
            "MySQL", MYSQL_SESSIONS, //$NON-NLS-1$
            "MariaDB", MYSQL_SESSIONS, //$NON-NLS-1$
            "PostgreSQL", "select pid, usename, client_addr, datname, state, backend_start, query from pg_stat_activity", //$NON-NLS-1$ //$NON-NLS-2$
            "Oracle", "select sid, serial#, username, machine, program, status, logon_time from v$session", //$NON-NLS-1$ //$NON-NLS-2$
            "H2", "select session_id, user_name, session_start, executing_statement from information_schema.sessions", //$NON-NLS-1$ //$NON-NLS-2$
            MONGODB, "{currentOp: 1}"), //$NON-NLS-1$
        ViewConstant.ORACLE_PARAMETERS.getId(), Map.of(
            "MySQL", "show variables", //$NON-NLS-1$ //$NON-NLS-2$
            "MariaDB", "show variables", //$NON-NLS-1$ //$NON-NLS-2$
            "PostgreSQL", "select name, setting, unit, short_desc from pg_settings", //$NON-NLS-1$ //$NON-NLS-2$
            "Oracle", "select name, value, description from v$parameter", //$NON-NLS-1$ //$NON-NLS-2$
            "H2", "select setting_name, setting_value from information_schema.settings", //$NON-NLS-1$ //$NON-NLS-2$
            MONGODB, "{getParameter: '*'}"), //$NON-NLS-1$
        ViewConstant.DEPENDENCIES.getId(), Map.of(
            "MySQL", MARIADB_USES, //$NON-NLS-1$
            "MariaDB", MARIADB_USES, //$NON-NLS-1$
            "PostgreSQL", "select 'uses' relation, t.table_type kind, u.table_schema, u.table_name from information_schema.view_table_usage u" //$NON-NLS-1$ //$NON-NLS-2$
                + " join information_schema.tables t on t.table_schema = u.table_schema and t.table_name = u.table_name" //$NON-NLS-1$
                + " where u.view_schema = ? and u.view_name = ? union all select 'used by', 'VIEW', view_schema, view_name" //$NON-NLS-1$
                + " from information_schema.view_table_usage where table_schema = ? and table_name = ?", //$NON-NLS-1$
            "Oracle", "select 'uses' relation, referenced_type kind, referenced_owner, referenced_name from all_dependencies" //$NON-NLS-1$ //$NON-NLS-2$
                + " where owner = ? and name = ? union all select 'used by', type, owner, name from all_dependencies" //$NON-NLS-1$
                + " where referenced_owner = ? and referenced_name = ?", //$NON-NLS-1$
            "H2", MARIADB_USES.replace("concat('%`', t.table_schema, '`.`', t.table_name, '`%')", //$NON-NLS-1$ //$NON-NLS-2$
                "'%\"' || t.table_schema || '\".\"' || t.table_name || '\"%'").replace( //$NON-NLS-1$
                "concat('%`', ?, '`.`', ?, '`%')", "'%\"' || ? || '\".\"' || ? || '\"%'"))); //$NON-NLS-1$ //$NON-NLS-2$

    private Table table;
    /**
     * Node last selected in the Connections view. Only the Dependencies view sets it, and null
     * means nothing is selected.
     */
    private DbNode selected;

    /**
     * The rows of the view's query on the connector, the column names first; a single message when
     * there is nothing to read.
     */
    public static List<String[]> rows(String viewId, IConnector connector, DbNode object) throws Exception {
        boolean dependencies = ViewConstant.DEPENDENCIES.getId().equals(viewId);
        // The connection is checked before the selection, so a disconnected Dependencies view
        // shows Not connected even with nothing selected.
        if (connector == null || !connector.isLoggedOn()) {
            return message("Not connected"); //$NON-NLS-1$
        }
        if (dependencies && (object == null || !object.isObject())) {
            return message("Select an object in the Connections view"); //$NON-NLS-1$
        }
        // MongoDB commands run against the admin database and bind no parameters.
        if (connector instanceof MongoConnector) {
            String command = QUERIES.get(viewId).get(MONGODB);
            return command == null ? message("Not available on MongoDB") //$NON-NLS-1$
                : documentRows(((MongoConnector) connector).getAdminDatabase().runCommand(Document.parse(command)));
        }
        Connection connection = ((JdbcConnector) connector).getConnection();
        // The driver's product name picks the query; a name missing from the view's map gets the
        // Not available message.
        String product = connection.getMetaData().getDatabaseProductName();
        String sql = QUERIES.get(viewId).get(product);
        if (sql == null) {
            return message("Not available on " + product); //$NON-NLS-1$
        }
        List<String[]> rows = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // Binds one value per question mark: odd positions take the schema and even positions
            // the name, so four placeholders become schema, name, schema, name. Queries without
            // placeholders never touch object, which may then be null.
            for (int i = 1; i <= sql.chars().filter(c -> c == '?').count(); i++) {
                statement.setString(i, i % 2 == 1 ? object.getSchema() : object.getName());
            }
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                // Headers use column labels, so aliases such as relation and kind show as written.
                String[] header = new String[md.getColumnCount()];
                for (int i = 0; i < header.length; i++) {
                    header[i] = md.getColumnLabel(i + 1);
                }
                rows.add(header);
                while (rs.next()) {
                    String[] row = new String[header.length];
                    for (int i = 0; i < row.length; i++) {
                        // SQL NULL comes back as a null string here, and refresh displays it as
                        // the text null.
                        row[i] = rs.getString(i + 1);
                    }
                    rows.add(row);
                }
            }
        }
        // Tables also list their foreign keys: imported keys give the referenced tables (uses),
        // exported keys the referencing tables (used by).
        if (dependencies && SchemaBrowser.TABLE.equals(object.getKind())) {
            DatabaseMetaData md = connection.getMetaData();
            // When SchemaBrowser.catalogs is true, the object's schema goes in as the catalog
            // argument and the schema argument is null; otherwise it is the other way round.
            String cat = SchemaBrowser.catalogs(md) ? object.getSchema() : null;
            String schema = cat == null ? object.getSchema() : null;
            // Columns 1 and 5 are where the primary-key and foreign-key table triples (catalog,
            // schema, name) start in the JDBC key result set.
            addKeys(rows, "uses", md.getImportedKeys(cat, schema, object.getName()), 1); //$NON-NLS-1$
            addKeys(rows, "used by", md.getExportedKeys(cat, schema, object.getName()), 5); //$NON-NLS-1$
        }
        return rows;
    }

    /**
     * Adds the tables of foreign keys, whose catalog, schema and name start at that column.
     */
    private static void addKeys(List<String[]> rows, String relation, ResultSet rs, int column) throws SQLException {
        // Closes the result set it is given, once all rows are read or on failure.
        try (rs) {
            while (rs.next()) {
                // Falls back to the catalog when the schema column is null, so the qualifier
                // column is still filled.
                String schema = rs.getString(column + 1);
                String[] row = { relation, SchemaBrowser.TABLE, schema == null ? rs.getString(column) : schema,
                    rs.getString(column + 2) };
                // A row equal to one already present is skipped. A key over several columns yields
                // one result row per column, all naming the same table, so that table is added
                // once. Rows from the query are compared too.
                if (rows.stream().noneMatch(r -> Arrays.equals(r, row))) {
                    rows.add(row);
                }
            }
        }
    }

    /**
     * The documents of the reply's first list as rows, or else the reply's fields as names and
     * values.
     */
    static List<String[]> documentRows(Document reply) {
        // Takes the first list-valued field in the reply's field order; any later lists are
        // ignored. The list's elements must be Documents.
        for (Object value : reply.values()) {
            if (value instanceof List) {
                List<String> keys = new ArrayList<>();
                // The header is the union of the documents' keys in order of first appearance. For
                // {a:1,b:2} and {b:3,c:4} it is a, b, c, and the rows are 1, 2, null and null, 3,
                // 4, since String.valueOf turns a missing key into null.
                for (Object doc : (List<?>) value) {
                    ((Document) doc).keySet().stream().filter(k -> !keys.contains(k)).forEach(keys::add);
                }
                List<String[]> rows = new ArrayList<>();
                rows.add(keys.toArray(new String[0]));
                for (Object doc : (List<?>) value) {
                    rows.add(keys.stream().map(k -> String.valueOf(((Document) doc).get(k))).toArray(String[]::new));
                }
                return rows;
            }
        }
        // With no list field, each reply field becomes a name/value row, so {ok: 1.0} gives the
        // row ok, 1.0.
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] { "name", "value" }); //$NON-NLS-1$ //$NON-NLS-2$
        reply.forEach((k, v) -> rows.add(new String[] { k, String.valueOf(v) }));
        return rows;
    }

    /**
     * A one-column result with an empty header and the text as its only row, so refresh shows it
     * like any query result.
     */
    static List<String[]> message(String text) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] { "" }); //$NON-NLS-1$
        rows.add(new String[] { text });
        return rows;
    }

    @Override
    public void createPartControl(Composite parent) {
        Composite content = ViewToolbar.create(this, parent, List.of(ViewToolbar.refresh(this::refresh)), List.of());
        table = new Table(content, SWT.MULTI | SWT.FULL_SELECTION
            | PlatformDependentUIProvider.getInstance().getPlatformDependentUI().getViewWidgetBorderStyleFlag());
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        ActiveConnectionService.getDefault().addActiveConnectionListener(this);
        // The Dependencies view follows post-selection in the Connections view and starts from its
        // current selection; the other views read the active connection at once.
        if (isDependencies()) {
            getSite().getPage().addPostSelectionListener(ViewConstant.CONNECTIONS.getId(), this);
            selectionChanged(null, getSite().getPage().getSelection(ViewConstant.CONNECTIONS.getId()));
        } else {
            refresh();
        }
    }

    private boolean isDependencies() {
        return ViewConstant.DEPENDENCIES.getId().equals(getViewSite().getId());
    }

    public void refresh() {
        List<String[]> rows;
        try {
            // With a selection, the Dependencies view uses the node's own connector, which may
            // differ from the active connection.
            rows = rows(getViewSite().getId(), isDependencies() && selected != null ? selected.getConnector()
                : ActiveConnectionService.getDefault().getConnector(), selected);
        } catch (Exception e) {
            // Any failure becomes a message row; an exception with no message shows its toString
            // instead.
            rows = message(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        // Redraw is off while the old items and columns are disposed and the new ones built, so
        // the table is painted once at the end.
        table.setRedraw(false);
        table.removeAll();
        for (TableColumn column : table.getColumns()) {
            column.dispose();
        }
        // Columns come from the first row; every path of rows, documentRows and message puts a
        // header there.
        for (String name : rows.get(0)) {
            new TableColumn(table, SWT.NONE).setText(name);
        }
        for (String[] row : rows.subList(1, rows.size())) {
            new TableItem(table, SWT.NONE).setText(Arrays.stream(row).map(String::valueOf).toArray(String[]::new));
        }
        // Packing after the items are added sizes each column to its widest text.
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
        table.setRedraw(true);
    }

    @Override
    public void connectionChanged(IWorkbenchPart part, IConnector cn) {
        // A Dependencies view with a selection is bound to that node's connector, so it ignores
        // changes of the active connection.
        if (!table.isDisposed() && (!isDependencies() || selected == null)) {
            refresh();
        }
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Only the first element counts. An empty or non-DbNode selection clears selected, and
        // refresh then shows the select-an-object message.
        Object element = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        selected = element instanceof DbNode ? (DbNode) element : null;
        refresh();
    }

    /**
     * The table, for reading what the view shows.
     */
    public Table getTable() {
        return table;
    }

    @Override
    public void dispose() {
        ActiveConnectionService.getDefault().removeActiveConnectionListener(this);
        getSite().getPage().removePostSelectionListener(ViewConstant.CONNECTIONS.getId(), this);
        super.dispose();
    }

    @Override
    public void setFocus() {
        table.setFocus();
    }
}
