/*
 * Handles the toolbar button for creating database objects. It takes the active connector, opens
 * the new-object dialog that matches the connector's platform family, one of four, and when the
 * user confirms it opens the chosen object's wizard through that family's platform UI. With no
 * active connector an error sheet is shown instead.
 */
package galtavel.rcp.toolbar.listeners;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.mongodb.core.MongoPlatformFamily;
import com.dell.galtavel.mysql.core.MySqlPlatformFamily;
import com.dell.galtavel.oracle.core.OraclePlatformFamily;
import com.dell.galtavel.postgre.core.PgPlatformFamily;
import com.dell.galtavel.ui.IPlatformUI;
import com.dell.galtavel.ui.UIRegistry;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

import galtavel.rcp.dialogs.AbstractNewDbObjectsDialog;
import galtavel.rcp.dialogs.MongoNewDbObjectsDialog;
import galtavel.rcp.dialogs.MySqlNewDbObjectsDialog;
import galtavel.rcp.dialogs.OraNewDbObjectsDialog;
import galtavel.rcp.dialogs.PgNewDbObjectsDialog;

public class DbObjectsSelectionListener implements SelectionListener {

    private static IConnector getActiveConnector() {
        return ActiveConnectionService.getDefault().getConnector();
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }


    public void widgetSelected(SelectionEvent e) {
        IConnector connector = DbObjectsSelectionListener.getActiveConnector();
        // A null active connector stops here, before any dialog opens.
        if (connector == null) {
            SheetMessageDialog.openError(Display.getDefault().getActiveShell(), "No active connection", "No active connection, please connect first.");
            return;
        }
        IDbPlatformFamily dbPlatformFamily = connector.getPlatform().getFamily();
        // The platform UI is resolved from the family's default platform and is later used to open
        // the chosen wizard.
        IPlatformUI platformUI = UIRegistry.getInstance().getPlatformUI(dbPlatformFamily.getDefaultDbPlatform());

        AbstractNewDbObjectsDialog dialog = null;
        if (connector.getPlatform().getFamily() instanceof OraclePlatformFamily) {
                dialog = new OraNewDbObjectsDialog(Display.getDefault().getActiveShell());
        } else if (connector.getPlatform().getFamily() instanceof PgPlatformFamily) {
            dialog = new PgNewDbObjectsDialog(Display.getDefault().getActiveShell());
        } else if (connector.getPlatform().getFamily() instanceof MySqlPlatformFamily) {
            dialog = new MySqlNewDbObjectsDialog(Display.getDefault().getActiveShell());
        } else if (connector.getPlatform().getFamily() instanceof MongoPlatformFamily) {
            dialog = new MongoNewDbObjectsDialog(Display.getDefault().getActiveShell());
        }
        	
        // A family outside the four checked above leaves dialog null, so nothing opens. Cancelling
        // the dialog also skips the wizard.
        if (dialog != null && dialog.open() != Window.CANCEL) {
            platformUI.openWizard(dialog.getSelection(), connector);
       }
    }
}
