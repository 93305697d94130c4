/*
 * Configures each main workbench window. Before the window opens, it sets the size, cool bar,
 * status line and title, and lets files be dropped on the editor area. After it opens, it wires
 * the window into the program's services and builds the application toolbar. postWindowOpen
 * depends on RcpPlugin.start having already put the toolbar provider and configuration into the
 * shared registries. Its last steps enable tool items registered during window building and open
 * the welcome dialog when no database family is usable.
 */
package galtavel.rcp;

import com.dell.galtavel.configuration.ConfigurationRegistry;
import com.dell.galtavel.model.log.WorkLog;
import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.mysql.prefs.MySqlPreferences;
import com.dell.galtavel.oracle.prefs.GaltavelOraclePreferences;
import com.dell.galtavel.postgre.prefs.PgPreferences;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.execution.ExecuteHandler;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.toolbar.IApplicationToolbar;

import org.eclipse.e4.ui.workbench.renderers.swt.TrimmedPartLayout;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;

import galtavel.rcp.adapters.GaltavelEditorAreaDropAdapter;
import galtavel.rcp.dialogs.TMacWelcomeDialog;
import galtavel.rcp.shell.ShellActivationService;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    @Override
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        // Menus and actions of the window come from ApplicationActionBarAdvisor.
        return new ApplicationActionBarAdvisor(configurer);
    }

    @Override
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        // the workspace's adapters (its undo context, which the Search view asks for)
        IDE.registerAdapters();
        configurer.setInitialSize(new Point(1200, 800));
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setTitle("Galtavel"); //$NON-NLS-1$
        // Registering FileTransfer lets the editor area accept dragged files, and the adapter set
        // next handles the drop for this window.
        configurer.addEditorAreaTransfer(FileTransfer.getInstance());
        configurer.configureEditorAreaDropListener(new GaltavelEditorAreaDropAdapter(configurer.getWindow()));
    }

    @Override
    public void postWindowOpen() {
        Shell shell = getWindowConfigurer().getWindow().getShell();
        ShellActivationService.initialize(shell);
        // ActiveConnectionService is told about part changes in this window.
        getWindowConfigurer().getWindow().getPartService().addPartListener(ActiveConnectionService.getDefault());
        IApplicationToolbar toolbar = PlatformDependentUIProvider.getInstance().getApplicationToolbarProvider().getDefault();
        // The toolbar is built before it is added as a WorkLog listener, so work log events reach
        // a toolbar that already exists.
        toolbar.createToolbar(getWindowConfigurer());
        WorkLog.getInstance().addListener(toolbar);
        ExecuteHandler.install(getWindowConfigurer().getWindow());
        // Where the shell has no toolbar of its own, the application toolbar made on the shell
        // moves into the window's top trim, which the shell's layout places on screen.
        if (shell.getToolBar() == null && shell.getLayout() instanceof TrimmedPartLayout) {
            Control[] children = shell.getChildren();
            for (Control child : children) {
                if (child instanceof ToolBar) {
                    // Each ToolBar child of the shell, which includes the application toolbar
                    // built above, is moved into the trim composite held in top.
                    child.setParent(((TrimmedPartLayout) shell.getLayout()).top);
                }
            }
            // layout(true, true) recomputes the shell and all its descendants, so the moved
            // toolbar gets its size and place.
            shell.layout(true, true);
        }
        // This needs the configuration set in RcpPlugin.start. Tool items registered disabled
        // while the window was built are enabled only here, after the toolbar exists.
        ConfigurationRegistry.initializeObjects();
        // The welcome dialog opens only when none of the four family preference objects reports a
        // usable family; a single usable family skips it.
        if (!GaltavelOraclePreferences.getInstance().isDbFamilyUsable() && !PgPreferences.getInstance().isDbFamilyUsable()
            && !MySqlPreferences.getInstance().isDbFamilyUsable() && !MongoPreferences.getInstance().isDbFamilyUsable()) {
            new TMacWelcomeDialog().open();
        }
    }
}
