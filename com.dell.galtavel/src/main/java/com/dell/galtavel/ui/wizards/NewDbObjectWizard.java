/*
 * Builds a one-page wizard that creates a database object. Typing a name regenerates the creation
 * statement from a resource bundle keyed by family and kind, and Finish runs the statement as it
 * stands, edits included, on the given connector. statement and execute are static and need no
 * widgets. open wraps the wizard in a WizardDialog on the active shell.
 */
package com.dell.galtavel.ui.wizards;

import java.sql.Statement;
import java.util.List;
import java.util.ResourceBundle;

import org.bson.Document;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.ui.IPlatformUI.WizardObjects;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;

/**
 * Creates a database object of any kind: its page takes the name and shows the family's statement
 * for that kind, which the user may edit and Finish runs on the connection.
 */
public class NewDbObjectWizard extends Wizard {

    /**
     * Patterns keyed as family, a dot, then kind; statement fills each one with three arguments.
     */
    private static final ResourceBundle DDL = ResourceBundle.getBundle("com.dell.galtavel.ui.wizards.ddl"); //$NON-NLS-1$

    private final DatabaseSystem family;
    private final WizardObjects kind;
    private final IConnector connector;
    private WizardPage page;
    private Text nameText;
    private Text statementText;

    public NewDbObjectWizard(DatabaseSystem family, WizardObjects kind, IConnector connector) {
        this.family = family;
        this.kind = kind;
        this.connector = connector;
        // The title comes from the kind's constant name: INDEX becomes "index", then "New Index".
        String title = kind.name().replace('_', ' ').toLowerCase();
        setWindowTitle("New " + Character.toUpperCase(title.charAt(0)) + title.substring(1)); //$NON-NLS-1$
    }

    public static void open(DatabaseSystem family, WizardObjects kind, IConnector connector) {
        new WizardDialog(Display.getDefault().getActiveShell(), new NewDbObjectWizard(family, kind, connector)).open();
    }

    /**
     * The family's statement that creates an object of that kind with that name.
     */
    public static String statement(DatabaseSystem family, WizardObjects kind, String name) {
        // Splits the name at its first dot. For "hr.emp" the arguments are "hr.emp", "hr" and
        // "emp". For "emp" the dot is -1, so they are "emp", an empty string and "emp". A family
        // and kind with no bundle entry make getString throw MissingResourceException.
        int dot = name.indexOf('.');
        return String.format(DDL.getString(family + "." + kind), name, name.substring(0, Math.max(dot, 0)), name.substring(dot + 1)); //$NON-NLS-1$
    }

    /**
     * Runs the statement on the connection: SQL through JDBC, a command document on MongoDB.
     */
    public static void execute(IConnector connector, String statement) throws Exception {
        // Logs on first when needed, so callers may pass a connector that is not yet connected.
        if (!connector.isLoggedOn()) {
            connector.logon();
        }
        // Any connector that is not a MongoConnector is cast to JdbcConnector.
        if (connector instanceof MongoConnector) {
            Document result = ((MongoConnector) connector).getDatabase().runCommand(Document.parse(statement));
            // A reply carrying writeErrors becomes an ExecutionException with the first error's
            // message; later errors in the list are not reported.
            List<Document> errors = result.getList("writeErrors", Document.class); //$NON-NLS-1$
            if (errors != null) {
                throw new ExecutionException(errors.get(0).getString("errmsg"), null); //$NON-NLS-1$
            }
        } else {
            // The statement object is closed afterwards, and any result it produces is not read.
            try (Statement s = ((JdbcConnector) connector).getConnection().createStatement()) {
                s.execute(statement);
            }
        }
    }

    @Override
    public void addPages() {
        // The page builds its widgets in createControl, so nameText and statementText stay null
        // until that runs.
        page = new WizardPage("object") { //$NON-NLS-1$

            @Override
            public void createControl(Composite parent) {
                Composite composite = new Composite(parent, SWT.NONE);
                composite.setLayout(new GridLayout(2, false));
                new Label(composite, SWT.NONE).setText("Name:"); //$NON-NLS-1$
                nameText = new Text(composite, SWT.BORDER);
                nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                statementText = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
                statementText.setFont(JFaceResources.getTextFont());
                GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
                data.widthHint = 520;
                data.heightHint = 220;
                statementText.setLayoutData(data);
                // Every change of the name rewrites the whole statement, so edits made to the
                // statement are lost if the name is changed afterwards.
                nameText.addModifyListener(new ModifyListener() {

                    @Override
                    public void modifyText(ModifyEvent e) {
                        statementText.setText(statement(family, kind, nameText.getText()));
                    }
                });
                // Set after the listener is attached, so the resulting modify event fills the
                // statement box. An index gets a dotted default whose two parts become the second
                // and third format arguments. Other kinds get new_ followed by the lowercased kind
                // name.
                nameText.setText(kind == WizardObjects.INDEX ? "collection.field" : "new_" + kind.name().toLowerCase()); //$NON-NLS-1$ //$NON-NLS-2$
                setControl(composite);
            }
        };
        page.setTitle(getWindowTitle());
        page.setMessage("The statement below creates it on " + connector.getDisplayName() + "; it may be edited."); //$NON-NLS-1$ //$NON-NLS-2$
        addPage(page);
    }

    @Override
    public boolean performFinish() {
        try {
            // Runs what the statement box holds, not a freshly generated statement.
            execute(connector, statementText.getText());
        } catch (Exception e) {
            // On failure the message shows on the page, and returning false keeps the wizard open
            // so the statement can be corrected and Finish pressed again.
            page.setErrorMessage(e.getMessage());
            return false;
        }
        SheetMessageDialog.openInformation(getShell(), getWindowTitle(), nameText.getText() + " has been created."); //$NON-NLS-1$
        return true;
    }
}
