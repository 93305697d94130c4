/*
 * Dialog that compares the schemas of two logged-on JDBC connections. The constructor snapshots
 * the sorted list of logged-on JdbcConnectors, and each side's connection combo indexes into that
 * list. Choosing a connection refills that side's schema combo from the schema browser and
 * preselects the connection's current schema. Compare reads both schemas through SchemaCompare,
 * shows one line per difference and, when it succeeds, puts the pair first in the history. When
 * opened with a left connector, the comparison runs as soon as the area is built.
 */
package com.dell.galtavel.compare.ui.dialogs;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.dell.galtavel.compare.SchemaCompare;
import com.dell.galtavel.compare.helper.CompareSchemasHistoryHelper;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.dialogs.TDialog;
import com.dell.galtavel.view.connection.view.SchemaBrowser;

/**
 * Asks for two logged-on connections and their schemas, compares them and lists the differences.
 * Opened on a pair, it compares their current schemas at once.
 */
public class CompareSchemasDialog extends TDialog {

    /**
     * CLIENT_ID is the first id free for dialog-defined buttons, so Compare does not clash with
     * the standard ones.
     */
    private static final int COMPARE = IDialogConstants.CLIENT_ID;

    /**
     * Snapshot taken at construction, so connections logged on later do not appear until the
     * dialog is reopened; combo indices map straight into this list.
     */
    private final List<IConnector> connectors;
    /**
     * The connectors passed to the constructor; either may be null.
     */
    private final IConnector[] pair;
    private final Combo[] connections = new Combo[2];
    private final Combo[] schemas = new Combo[2];
    private Text result;

    public CompareSchemasDialog(Shell parentShell, IConnector left, IConnector right) {
        super(parentShell);
        pair = new IConnector[] { left, right };
        connectors = ConnectionService.getInstance().getConnections().stream()
            .filter(c -> c instanceof JdbcConnector && c.isLoggedOn()).sorted().collect(Collectors.toList());
    }

    @Override
    public String getWindowTitle() {
        return "Schema Compare"; //$NON-NLS-1$
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(3, false));
        for (int i = 0; i < 2; i++) {
            new Label(area, SWT.NONE).setText(i == 0 ? "Left:" : "Right:"); //$NON-NLS-1$ //$NON-NLS-2$
            Combo connection = connections[i] = new Combo(area, SWT.READ_ONLY);
            connection.setItems(connectors.stream().map(IConnector::getDisplayName).toArray(String[]::new));
            connection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            Combo schema = schemas[i] = new Combo(area, SWT.DROP_DOWN);
            schema.setLayoutData(new GridData(200, SWT.DEFAULT));
            connection.addListener(SWT.Selection, e -> fillSchemas(connection, schema));
            // Selects the given connector's index, or without one the i-th entry capped at the
            // last. With one connector both sides get index 0. With an empty list, Math.min gives
            // -1, Math.max lifts it to 0 and the empty combo stays unselected. A given connector
            // missing from the list gives indexOf -1, so the first entry is chosen.
            connection.select(Math.max(0, pair[i] == null ? Math.min(i, connectors.size() - 1) : connectors.indexOf(pair[i])));
            // Called directly because select does not fire the Selection listener added above.
            fillSchemas(connection, schema);
        }
        result = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        data.widthHint = 600;
        data.heightHint = 300;
        result.setLayoutData(data);
        // Only the left side is checked; the combos were set above, so compare reads them.
        if (pair[0] != null) {
            compare();
        }
        return area;
    }

    private void fillSchemas(Combo connection, Combo schema) {
        // Cleared first so that a failed lookup shows no schemas left over from the previous
        // connection.
        schema.removeAll();
        if (connection.getSelectionIndex() < 0) {
            return;
        }
        IConnector connector = connectors.get(connection.getSelectionIndex());
        try {
            SchemaBrowser.children(connector, false).forEach(node -> schema.add(node.getSchema()));
            schema.setText(SchemaCompare.currentSchema(((JdbcConnector) connector).getConnection()));
        } catch (Exception e) {
            schema.setText(""); //$NON-NLS-1$
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, COMPARE, "Compare", true); //$NON-NLS-1$
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Every other button, Close included, closes the dialog.
        if (buttonId == COMPARE) {
            compare();
        } else {
            close();
        }
    }

    private void compare() {
        // A side has no selection when no JdbcConnector was logged on at construction.
        if (connections[0].getSelectionIndex() < 0 || connections[1].getSelectionIndex() < 0) {
            result.setText("Log on to the connections to compare first."); //$NON-NLS-1$
            return;
        }
        IConnector left = connectors.get(connections[0].getSelectionIndex());
        IConnector right = connectors.get(connections[1].getSelectionIndex());
        // Runs on the UI thread behind a busy cursor, so the dialog does not respond until both
        // schemas are read.
        BusyIndicator.showWhile(getShell().getDisplay(), () -> {
            try {
                Connection l = ((JdbcConnector) left).getConnection();
                Connection r = ((JdbcConnector) right).getConnection();
                // Each side is labelled "display name.schema", and these labels appear in the
                // "only in" lines.
                List<String> lines = SchemaCompare.compare(SchemaCompare.read(l, schemas[0].getText()),
                    SchemaCompare.read(r, schemas[1].getText()), left.getDisplayName() + '.' + schemas[0].getText(),
                    right.getDisplayName() + '.' + schemas[1].getText());
                result.setText(lines.isEmpty() ? "No differences." : String.join("\n", lines)); //$NON-NLS-1$ //$NON-NLS-2$
                // The pair is recorded only after a successful comparison. An exception skips the
                // history and shows its message, or its toString when the message is null.
                CompareSchemasHistoryHelper.getInstance().add(left, right);
            } catch (Exception e) {
                result.setText(e.getMessage() == null ? e.toString() : e.getMessage());
            }
        });
    }

    /**
     * Works only while the dialog's widgets exist.
     */
    public String getResult() {
        return result.getText();
    }
}
