/*
 * Edits a connection in a tabbed dialog whose pages depend on the connection's database family.
 * The pages work on a duplicate made at construction, so Cancel leaves the connection untouched.
 * Test and OK both first make every page apply its values to the duplicate. Test then tries to
 * connect with it under a progress dialog. OK copies the duplicate's settings and name onto the
 * real connection and tells the connection service, which saves the change if the connection is
 * stored.
 */
package com.dell.galtavel.ui.connections;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.messages.DialogMessages;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.mongodb.ui.dialogs.pages.MongoConnectionPropertiesPage;
import com.dell.galtavel.mongodb.ui.prefs.MongoConnectionDriverPage;
import com.dell.galtavel.mysql.ui.properties.MySqlConnectionDriverPage;
import com.dell.galtavel.mysql.ui.properties.MySqlConnectionPerformancePage;
import com.dell.galtavel.mysql.ui.properties.MySqlConnectionPropertiesPage;
import com.dell.galtavel.oracle.ui.properties.OraConnectionPerformancePage;
import com.dell.galtavel.oracle.ui.properties.OraConnectionPreferredSchemasPage;
import com.dell.galtavel.oracle.ui.properties.OraConnectionPropertiesPage;
import com.dell.galtavel.oracle.ui.properties.OracleConnectionDriverPage;
import com.dell.galtavel.postgre.ui.properties.PgConnectionDriverPage;
import com.dell.galtavel.postgre.ui.properties.PgConnectionPerformancePage;
import com.dell.galtavel.postgre.ui.properties.PgConnectionPropertiesPage;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.dialogs.SheetProgressMonitorDialog;
import com.dell.galtavel.ui.dialogs.TDialog;
import com.dell.galtavel.ui.properties.AbstractConnectionPage;

/**
 * The dialog in which a connection is filled in, with the pages of its family and a Test button.
 * The pages edit a copy; OK gives its values to the connection.
 */
public class NewConnectionDialog extends TDialog {

    /**
     * The first client button id, so it does not clash with the OK and Cancel ids that the base
     * class handles.
     */
    private static final int TEST_ID = IDialogConstants.CLIENT_ID;

    private final IConnector connector;
    private final IConnector copy;
    private final String title;
    private final List<AbstractConnectionPage> pages = new ArrayList<>();

    private NewConnectionDialog(Shell parentShell, IConnector connector, String title) {
        super(parentShell);
        this.connector = connector;
        // The duplicate is taken once, when the dialog is made, so repeated tests keep the edits
        // made before them.
        this.copy = connector.duplicate();
        this.title = title;
    }

    /**
     * @return Window.OK when the values were kept, Window.CANCEL otherwise
     */
    public static int open(Shell parentShell, IConnector connector, boolean isNew, boolean isCopy) {
        // isCopy wins over isNew: with both true, the title is Copy Connection.
        String title = isCopy ? "Copy Connection" : isNew ? "New Connection" : "Connection Properties"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return new NewConnectionDialog(parentShell, connector, title).open();
    }

    @Override
    public String getWindowTitle() {
        return title;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        TabFolder folder = new TabFolder(area, SWT.NONE);
        folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Each page is given the duplicate before it builds its controls, and is kept in tab order
        // for applyPages.
        for (AbstractConnectionPage page : createPages(copy.getPlatform().getFamily().getId())) {
            page.setElement(copy);
            TabItem item = new TabItem(folder, SWT.NONE);
            item.setText(page.getTitle());
            item.setControl(page.createContents(folder));
            pages.add(page);
        }
        return area;
    }

    private static AbstractConnectionPage[] createPages(DatabaseSystem family) {
        // The switch expression has no default, so it compiles only while it names every family of
        // the enum.
        return switch (family) {
            case ORACLE -> new AbstractConnectionPage[] { new OraConnectionPropertiesPage(),
                new OraConnectionPerformancePage(), new OraConnectionPreferredSchemasPage(),
                new OracleConnectionDriverPage() };
            case POSTGRESQL -> new AbstractConnectionPage[] { new PgConnectionPropertiesPage(),
                new PgConnectionPerformancePage(), new PgConnectionDriverPage() };
            case MYSQL -> new AbstractConnectionPage[] { new MySqlConnectionPropertiesPage(),
                new MySqlConnectionPerformancePage(), new MySqlConnectionDriverPage() };
            case MONGODB -> new AbstractConnectionPage[] { new MongoConnectionPropertiesPage(),
                new MongoConnectionDriverPage() };
        };
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Test is created first, so it sits before OK and Cancel in the button bar.
        createButton(parent, TEST_ID, "Test", false); //$NON-NLS-1$
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == TEST_ID) {
            test();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    /**
     * Stops at the first page whose performOk fails, so later pages are not applied and the caller
     * does nothing further.
     */
    private boolean applyPages() {
        for (AbstractConnectionPage page : pages) {
            if (!page.performOk()) {
                return false;
            }
        }
        return true;
    }

    private void test() {
        if (!applyPages()) {
            return;
        }
        try {
            // Runs the test on a separate thread (fork true) and cannot be cancelled; a failure
            // arrives wrapped in InvocationTargetException.
            new SheetProgressMonitorDialog(getShell()).run(true, false, new TestConnectionOperation(copy));
            SheetMessageDialog.openInformation(getShell(), "", DialogMessages.NewConnectionDialog_MessageConnectionOk); //$NON-NLS-1$
        } catch (InvocationTargetException e) {
            SheetMessageDialog.openError(getShell(), "", //$NON-NLS-1$
                DialogMessages.NewConnectionDialog_MessageConnectionHasFailed + '\n' + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers up the stack can see it; no dialog is shown.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void okPressed() {
        if (applyPages()) {
            // Clearing first makes settings removed in the pages disappear from the connection
            // too, instead of surviving next to the copied ones.
            connector.getProperties().clear();
            connector.getProperties().putAll(copy.getProperties());
            // setName is called only when the name differs.
            if (!connector.getName().equals(copy.getName())) {
                connector.setName(copy.getName());
            }
            // Fired as PROPERTIES, which the service saves when this connection is in its list; an
            // unsaved new connection is only announced to listeners.
            ConnectionService.getInstance().fireModelChanged(connector, ModelProperty.PROPERTIES);
            // The dialog closes with OK only after the values are copied; if a page refused, it
            // stays open.
            super.okPressed();
        }
    }
}
