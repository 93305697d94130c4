/*
 * Builds a text description of the node selected in the Connections view and shows it in a
 * read-only text widget. describe writes a kind and schema.name heading. For MongoDB it adds the
 * collection's options as JSON; for JDBC it adds the object's remark from the metadata, then the
 * columns of a table or the stored definition of any other kind. Post-selection in the Connections
 * view, the refresh button and opening the view each run describe on the current selection, and
 * its failures are shown as text.
 */
package com.dell.galtavel.view;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.view.connection.view.DbNode;
import com.dell.galtavel.view.connection.view.SchemaBrowser;

/**
 * The comment and definition of the object selected in the Connections view: a table's columns,
 * the text of a view or routine, a collection's options.
 */
public class QuickDocView extends ViewPart implements ISelectionListener {

    /**
     * Index 0 reads a view's definition and index 1 a routine's; both bind schema, then name.
     */
    private static final String[] STANDARD = {
        "select view_definition from information_schema.views where table_schema = ? and table_name = ?", //$NON-NLS-1$
        "select routine_definition from information_schema.routines where routine_schema = ? and routine_name = ?" }; //$NON-NLS-1$
    /**
     * Used when the driver reports the product name Oracle; source rows come back in line order.
     */
    private static final String[] ORACLE = { "select text from all_views where owner = ? and view_name = ?", //$NON-NLS-1$
        "select text from all_source where owner = ? and name = ? order by line" }; //$NON-NLS-1$

    private Text text;

    public static String describe(DbNode object) throws Exception {
        // The selection is checked before the connection, so an empty selection never touches a
        // connector.
        if (object == null || !object.isObject()) {
            return "Select an object in the Connections view"; //$NON-NLS-1$
        }
        if (!object.getConnector().isLoggedOn()) {
            return "Not connected"; //$NON-NLS-1$
        }
        // Heading of kind, a space, schema.name, then a blank line.
        StringBuilder doc = new StringBuilder(object.getKind() + ' ' + object.getSchema() + '.' + object.getName() + "\n\n"); //$NON-NLS-1$
        if (object.getConnector() instanceof MongoConnector) {
            // Looks the collection up by name in the connector's database; the node's schema plays
            // no part in the lookup.
            for (Document collection : ((MongoConnector) object.getConnector()).getDatabase().listCollections()
                .filter(new Document("name", object.getName()))) { //$NON-NLS-1$
                doc.append(collection.get("options", Document.class).toJson()); //$NON-NLS-1$
            }
            return doc.toString();
        }
        Connection connection = ((JdbcConnector) object.getConnector()).getConnection();
        DatabaseMetaData md = connection.getMetaData();
        // When SchemaBrowser.catalogs is true, the schema goes in as the catalog argument and the
        // schema argument is null; otherwise the reverse.
        String cat = SchemaBrowser.catalogs(md) ? object.getSchema() : null;
        String schema = cat == null ? object.getSchema() : null;
        String kind = object.getKind();
        boolean table = SchemaBrowser.TABLE.equals(kind);
        // Tables and views go through SchemaBrowser.tables, functions through getFunctions, and
        // every other kind through getProcedures.
        try (ResultSet rs = table || SchemaBrowser.VIEW.equals(kind)
            ? SchemaBrowser.tables(connection, object.getSchema(), object.getName(), kind)
            : SchemaBrowser.FUNCTION.equals(kind) ? md.getFunctions(cat, schema, object.getName())
                : md.getProcedures(cat, schema, object.getName())) {
            if (rs.next()) {
                // The remark is column 5 of the table listing, 4 in getFunctions and 7 in
                // getProcedures. Only the first row is used, and a null remark prints an empty
                // Comment line.
                String comment = rs.getString(table || SchemaBrowser.VIEW.equals(kind) ? 5
                    : SchemaBrowser.FUNCTION.equals(kind) ? 4 : 7);
                doc.append("Comment: ").append(comment == null ? "" : comment).append("\n\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
        if (table) {
            // One line per column: name, type name, size in parentheses, NOT NULL when the column
            // refuses nulls, and a non-empty remark after --. For example: ID INTEGER(10) NOT NULL
            // -- key.
            try (ResultSet rs = md.getColumns(cat, schema, object.getName(), "%")) { //$NON-NLS-1$
                while (rs.next()) {
                    String remarks = rs.getString(12);
                    doc.append(rs.getString(4)).append(' ').append(rs.getString(6)).append('(').append(rs.getInt(7)).append(')')
                        .append(rs.getInt(11) == DatabaseMetaData.columnNoNulls ? " NOT NULL" : "") //$NON-NLS-1$ //$NON-NLS-2$
                        .append(remarks == null || remarks.isEmpty() ? "" : " -- " + remarks).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            // Tables stop here; the definition queries are only for views and routines.
            return doc.toString();
        }
        String[] sql = "Oracle".equals(md.getDatabaseProductName()) ? ORACLE : STANDARD; //$NON-NLS-1$
        // Views take the first query and every other kind the second, bound with schema and name.
        try (PreparedStatement statement = connection.prepareStatement(sql[SchemaBrowser.VIEW.equals(kind) ? 0 : 1])) {
            statement.setString(1, object.getSchema());
            statement.setString(2, object.getName());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // Rows are joined with nothing between them.
                    doc.append(rs.getString(1));
                }
            }
        }
        return doc.toString();
    }

    @Override
    public void createPartControl(Composite parent) {
        Composite content = ViewToolbar.create(this, parent, List.of(ViewToolbar.refresh(this::refresh)), List.of());
        text = new Text(content, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL
            | PlatformDependentUIProvider.getInstance().getPlatformDependentUI().getViewWidgetBorderStyleFlag());
        getSite().getPage().addPostSelectionListener(ViewConstant.CONNECTIONS.getId(), this);
        refresh();
    }

    private void refresh() {
        // Rereads the Connections view's current selection, so refresh and a selection event
        // produce the same text.
        selectionChanged(null, getSite().getPage().getSelection(ViewConstant.CONNECTIONS.getId()));
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        Object element = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        try {
            // A failure in describe replaces the text with its message, or with toString when the
            // message is null.
            text.setText(describe(element instanceof DbNode ? (DbNode) element : null));
        } catch (Exception e) {
            text.setText(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    public String getText() {
        return text.getText();
    }

    @Override
    public void dispose() {
        getSite().getPage().removePostSelectionListener(ViewConstant.CONNECTIONS.getId(), this);
        super.dispose();
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }
}
