/*
 * Builds the connections dropdown on the toolbar and starts the flow for creating a new
 * connection. A click with no stored connections skips the menu and goes straight to the
 * new-connection flow. Otherwise the click goes to the base dropdown listener, and this class
 * supplies the menu through createMenu, which fills the inherited menu field. The menu lists up to
 * five sorted connections, then Choose, Manage and New items. The new-connection flow opens a
 * family's wizard directly when exactly one database family is usable, and otherwise asks with a
 * dialog.
 */
package galtavel.rcp.toolbar.listeners;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.mysql.prefs.MySqlPreferences;
import com.dell.galtavel.oracle.prefs.GaltavelOraclePreferences;
import com.dell.galtavel.postgre.prefs.PgPreferences;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.connections.NewConnectionHandler;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.toolbar.listeners.AbstractDropdownSelectionListener;
import com.dell.galtavel.view.connection.view.handlers.ConnectHandler;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;

import galtavel.rcp.dialogs.ChooseConnectionsDialog;
import galtavel.rcp.dialogs.NewConnectionsDialog;
import galtavel.rcp.dialogs.PreferencesDialog;
import galtavel.rcp.images.TMacImageAdapter;

public class ConnectionsDropdownSelectionListener extends AbstractDropdownSelectionListener {

    /**
     * The workbench is queried in the field initializer, so it must already be running when this
     * listener is constructed.
     */
    final ActiveConnectionService connectionService = PlatformUI.getWorkbench().getService(ActiveConnectionService.class);


    /**
     * Appends one item for the connector to the menu that createMenu is building. The label has
     * two lines, the connector name and then its family name in brackets, for example "dev\n[X]".
     */
    public void add(final IConnector connector) {
        MenuItem menuItem = new MenuItem(this.menu, SWT.NONE);
        String name = connector.getName() + "\n" + "[" + connector.getPlatform().getFamily().getName() + "]";

        menuItem.setText(name);
        // The icon shows the logon state at the moment the menu is built and is not updated
        // afterwards.
        menuItem.setImage(connector.isLoggedOn()
                ? TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION_CONNECTED.getImage()
                : TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION.getImage());

        menuItem.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent selectionEvent) {
                // An item that is already logged on only becomes the active connector. Otherwise
                // the connector is connected, and SafeRunnable lets JFace handle any exception so
                // it does not escape the SWT listener.
                if (connector.isLoggedOn()) {
                    ActiveConnectionService.getDefault().setConnector(connector);
                }
                else {
                    SafeRunnable.run(new SafeRunnable() {
                        @Override
                        public void run() throws Exception {
                            // Overriding getSelectedConnectors makes the handler act on this
                            // item's connector alone, whatever else is selected.
                            ConnectHandler delegate = new ConnectHandler() {
                                @Override
                                public IConnector[] getSelectedConnectors() {
                                    return new IConnector[] { connector };
                                }
                            };
                            // The event is empty because the handler takes its target from the
                            // override above, not from the event.
                            delegate.execute(new ExecutionEvent());
                        }
                    });
                }
            }
        });
    }


    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        List<IConnector> connections = ConnectionService.getInstance().getConnections(IConnector.class);
        // With an empty list createMenu would add no items at all, so the user is sent directly to
        // create a connection.
        if (connections.size() == 0) {
            openNewConnectionsDialog();
        } else {
            super.widgetSelected(selectionEvent);
        }
    }


    @Override
    protected void createMenu() {
        // A new Menu is created, parented to the active shell, every time the menu is built.
        this.menu = new Menu(Display.getDefault().getActiveShell());
        List<IConnector> connections = ConnectionService.getInstance().getConnections(IConnector.class);

        if (connections.size() > 0) {
            // Sorts in place using the connectors' natural ordering.
            Collections.sort(connections);
            // count starts at 1 and the loop breaks once it passes 5. For example, 8 connections
            // give items for the first five in sorted order, and the loop stops at the sixth.
            int count = 1;
            for (IConnector connector : connections) {
                if (count > 5) {
                    break;
                }
                this.add(connector);
                count++;
            }

            new MenuItem(this.menu, SWT.SEPARATOR);

            MenuItem menuItemChooseConnections = new MenuItem(this.menu, SWT.NONE);
            menuItemChooseConnections.setText("Choose Connection...");
            menuItemChooseConnections.setImage(TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION.getImage());
            menuItemChooseConnections.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(final SelectionEvent selectionEvent) {
                    ChooseConnectionsDialog.openDialog();
                }
            });

            MenuItem menuItemManageConnections = new MenuItem(this.menu, SWT.NONE);
            menuItemManageConnections.setText("Manage Connections...");
            menuItemManageConnections.setImage(TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION.getImage());
            menuItemManageConnections.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(final SelectionEvent selectionEvent) {
                    // Opens the connections preference page and passes it the current active
                    // connector.
                    PreferencesDialog.openConnectionsPage(menu.getShell(),
                            ActiveConnectionService.getDefault().getConnector());
                }
            });

            new MenuItem(this.menu, SWT.SEPARATOR);
            MenuItem menuItem = new MenuItem(this.menu, SWT.NONE);
            menuItem.setText("New Connection...");
            menuItem.setImage(TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION.getImage());

            menuItem.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(final SelectionEvent selectionEvent) {
                    openNewConnectionsDialog();
                }
            });
        }
    }

    private void openNewConnectionsDialog() {
        boolean showOracle = GaltavelOraclePreferences.getInstance().isDbFamilyUsable();
        boolean showPostgres = PgPreferences.getInstance().isDbFamilyUsable();
        boolean showMySql = MySqlPreferences.getInstance().isDbFamilyUsable();
        boolean showMongoDb = MongoPreferences.getInstance().isDbFamilyUsable();
        // Exactly one usable family opens that family's wizard directly. For example, with only
        // PostgreSQL usable the POSTGRESQL wizard opens without a dialog. Zero or several usable
        // families fall through to the chooser dialog.
        if (showOracle && !showPostgres && !showMySql && !showMongoDb) {
            openNewConnectionWizard(DatabaseSystem.ORACLE);
        } else if (!showOracle && showPostgres && !showMySql && !showMongoDb) {
            openNewConnectionWizard(DatabaseSystem.POSTGRESQL);
        } else if (!showOracle && !showPostgres && showMySql && !showMongoDb) {
            openNewConnectionWizard(DatabaseSystem.MYSQL);
        } else if (!showOracle && !showPostgres && !showMySql && showMongoDb) {
            openNewConnectionWizard(DatabaseSystem.MONGODB);
        } else {
            NewConnectionsDialog dialog = new NewConnectionsDialog(Display.getCurrent().getActiveShell());
            // Cancelling does nothing. Any other return code opens the wizard for the family
            // chosen in the dialog.
            if (dialog.open() != Window.CANCEL) {
                DatabaseSystem familyName = dialog.getSelection();
                openNewConnectionWizard(familyName);
            }
        }
    }

    private void openNewConnectionWizard(final DatabaseSystem familyName) {
        // asyncExec puts the wizard off until the current event, the menu selection or the closing
        // dialog, has finished, and runs it on the UI thread.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // The DatabaseSystem value is turned into a platform family through the registry
                // before the handler is called.
                NewConnectionHandler
                        .execute(DbPlatformRegistry.getInstance().getDbPlatformFamilyById(familyName));
            }
        });
    }
}
