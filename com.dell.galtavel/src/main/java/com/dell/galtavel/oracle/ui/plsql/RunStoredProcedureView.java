/*
 * Lets the user call a stored procedure with typed-in values and see what it returned. prepare
 * loads an object's parameters into a Call with empty values. run executes a Call and stores a new
 * Call holding the returned values. Both set the message and then call refresh to rebuild the
 * view. The static fields shown, last and message hold the state the form renders, so a view
 * created later shows the same content. build throws the old form away and recreates it on each
 * call.
 */
package com.dell.galtavel.oracle.ui.plsql;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.oracle.plsql.StoredObject;
import com.dell.galtavel.oracle.plsql.StoredObject.Parameter;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

/**
 * The parameters of the stored object of the active editor, a value for each IN and IN OUT one,
 * and Run, which calls the object; after a call the fields show the values it returned.
 */
public class RunStoredProcedureView extends ViewPart {

    /** A call of an object on a connection with one value per parameter. */
    record Call(JdbcConnector connector, StoredObject object, List<Parameter> parameters, List<String> values) {
    }

    /**
     * The call the form displays; when null, only the message is shown.
     */
    private static Call shown;
    /**
     * The call most recently run, which the handler replays for AGAIN; null until the first run.
     */
    static Call last;
    /**
     * Text under the form: an instruction, an error message, or the time of the last call.
     */
    private static String message = "Choose Run in a stored procedure editor."; //$NON-NLS-1$

    private Composite parent;
    private Composite body;

    /**
     * Shows the parameters of the object, or the message when there is none, for values to be
     * given.
     */
    static void prepare(JdbcConnector connector, StoredObject object, String noObject) {
        // Cleared first, so a null object or a failed parameter lookup leaves only the message and
        // no stale form.
        shown = null;
        message = noObject;
        if (object != null) {
            try {
                List<Parameter> parameters = object.parameters(connector.getConnection());
                // One empty value per parameter; for example three parameters give three empty
                // strings, so every field starts blank.
                shown = new Call(connector, object, parameters, Collections.nCopies(parameters.size(), "")); //$NON-NLS-1$
                message = ""; //$NON-NLS-1$
            } catch (SQLException e) {
                message = e.getMessage();
            }
        }
        refresh();
    }

    /**
     * Makes the call and shows the values it returned, its DBMS_OUTPUT lines or its error.
     */
    static void run(Call call) {
        last = call;
        // Set before the call, so that if it throws, the form keeps the values the user typed next
        // to the error message.
        shown = call;
        try {
            StoredObject.CallResult result = call.object().call(call.connector().getConnection(), call.parameters(), call.values());
            // The returned values replace the typed ones, so OUT and IN OUT fields show their
            // results after the call.
            shown = new Call(call.connector(), call.object(), call.parameters(), result.values());
            message = "Called at " + LocalTime.now().truncatedTo(ChronoUnit.SECONDS); //$NON-NLS-1$
            DbmsOutputView.show(result.output());
        } catch (SQLException e) {
            message = e.getMessage();
        }
        refresh();
    }

    private static void refresh() {
        // Asks ViewHelper to show the view, and rebuilds the form only when the part it returns is
        // this class.
        IViewPart view = ViewHelper.show(ViewConstant.RUN_STORED_PROCEDURE.getId());
        if (view instanceof RunStoredProcedureView) {
            ((RunStoredProcedureView) view).build();
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        this.parent = parent;
        build();
    }

    private void build() {
        // The old body is disposed before a new one is made; otherwise each rebuild would add
        // another composite to the parent.
        if (body != null) {
            body.dispose();
        }
        body = new Composite(parent, SWT.NONE);
        body.setLayout(new GridLayout(3, false));
        List<Text> texts = new ArrayList<Text>();
        if (shown != null) {
            label(shown.object().getName(), 3);
            for (int i = 0; i < shown.parameters().size(); i++) {
                Parameter p = shown.parameters().get(i);
                label(p.name(), 1);
                label(p.type() + (p.mode() == DatabaseMetaData.procedureColumnIn ? " IN" //$NON-NLS-1$
                        : p.mode() == DatabaseMetaData.procedureColumnInOut ? " IN OUT" : p.mode() == DatabaseMetaData.procedureColumnOut ? " OUT" : ""), 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // Only IN and IN OUT fields are editable; fields of any other mode are read-only
                // but still appear, so returned values can be shown in them.
                Text text = new Text(body, SWT.BORDER
                        | (p.mode() == DatabaseMetaData.procedureColumnIn || p.mode() == DatabaseMetaData.procedureColumnInOut ? SWT.NONE : SWT.READ_ONLY));
                // A null value shows as empty text.
                text.setText(shown.values().get(i) == null ? "" : shown.values().get(i)); //$NON-NLS-1$
                text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                texts.add(text);
            }
            Button run = new Button(body, SWT.PUSH);
            run.setText("Run"); //$NON-NLS-1$
            run.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The fields are read when the button is clicked and in parameter order, so
                    // each value's index matches its parameter's index.
                    run(new Call(shown.connector(), shown.object(), shown.parameters(), texts.stream().map(Text::getText).toList()));
                }
            });
        }
        label(message, 3);
        // The whole tree is laid out again because the body composite was replaced.
        parent.layout(true, true);
    }

    private void label(String text, int span) {
        Label label = new Label(body, SWT.WRAP);
        label.setText(text);
        // Labels spanning more than one column take the spare horizontal space; single-column
        // labels keep their natural width.
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, span > 1, false, span, 1));
    }

    @Override
    public void setFocus() {
        body.setFocus();
    }
}
