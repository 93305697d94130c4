/*
 * Drives New Database Object, Open Database Object Quickly and Find Text in Objects Body through
 * the Database menu, and checks the New Database Object chooser for MongoDB and Oracle
 * connections. It also holds helpers that the other tests import. The dialogs block, so each test
 * first queues a handler with onOpen and only then chooses the menu item; the handler then runs
 * inside the dialog's own event loop. waitFor pumps events until a condition holds, all() walks a
 * widget tree, and maria() logs on a MySQL-family connection and makes it active.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galtavel.rcp.dialogs.AbstractNewDbObjectsDialog;
import galtavel.rcp.dialogs.MongoNewDbObjectsDialog;
import galtavel.rcp.dialogs.OraNewDbObjectsDialog;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.detailbrowser.dialogs.OpenDboDialog;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.ui.services.ActiveConnectionService;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** New Database Object, Open Database Object Quickly and Find Text in Objects Body, on MariaDB. */
class DbObjectsUiTest {

    /**
     * Pumps the current display's events until the condition holds, failing after 20 s. When the
     * queue is empty, an empty 50 ms timer is set before sleep(), so the loop wakes at least every
     * 50 ms to recheck a condition that no event changes.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!Display.getCurrent().readAndDispatch()) {
                Display.getCurrent().timerExec(50, () -> { });
                Display.getCurrent().sleep();
            }
        }
    }

    /** Acts on the next shell that opens and matches within 10 s, while the command that opens it runs. */
    static void onOpen(Predicate<Shell> which, Consumer<Shell> action) {
        Display d = Display.getCurrent();
        // Polls every 100 ms for up to 100 tries, about 10 s. If no shell ever matches, nothing
        // runs, and the test fails later on its own asserts.
        d.timerExec(100, new Runnable() {
            int tries;

            @Override
            public void run() {
                // Only visible shells count, so a dialog that is created but not yet shown is
                // picked up on a later poll.
                Shell shell = Arrays.stream(d.getShells()).filter(s -> s.isVisible() && which.test(s)).findFirst().orElse(null);
                if (shell == null) {
                    if (++tries < 100) {
                        d.timerExec(100, this);
                    }
                } else {
                    // once open() is done: the dialog's own event loop runs it
                    d.asyncExec(() -> action.accept(shell));
                }
            }
        });
    }

    /** Runs the action and checks that nothing reached the log meanwhile. */
    static void assertNothingLogged(Runnable action) {
        List<IStatus> logged = new ArrayList<>();
        // Collects every status logged by any plugin while the action runs. The listener is
        // removed in finally, even when the action throws.
        ILogListener log = (status, plugin) -> logged.add(status);
        Platform.addLogListener(log);
        try {
            action.run();
        } finally {
            Platform.removeLogListener(log);
        }
        // Compared with an empty list, so a failure prints what was logged.
        assertEquals(List.of(), logged);
    }

    static Predicate<Shell> window(Class<?> type) {
        // Matches on the shell's data, which JFace windows set to the window object itself.
        return s -> type.isInstance(s.getData());
    }

    static <T extends Control> Stream<T> all(Composite parent, Class<T> type) {
        // Depth first in child order: each child comes before its own descendants, so findFirst
        // gives the first match in that order.
        return Arrays.stream(parent.getChildren()).flatMap(c -> Stream.concat(type.isInstance(c) ? Stream.of(type.cast(c)) : Stream.empty(),
                c instanceof Composite ? all((Composite) c, type) : Stream.empty()));
    }

    static void click(Shell shell, String label) {
        // Labels are compared with the & mnemonic marker stripped. A Selection event is sent
        // straight to the button, and get() fails the test if no button matches.
        all(shell, Button.class).filter(b -> b.getText().replace("&", "").equals(label)).findFirst().get().notifyListeners(SWT.Selection, new Event());
    }

    static Text text(Shell shell) {
        return all(shell, Text.class).findFirst().get();
    }

    /** Chooses the item of the window's Database menu, as a user does. */
    static void database(String item) {
        Menu bar = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
        Menu menu = Arrays.stream(bar.getItems()).filter(i -> i.getText().replace("&", "").equals("Database")).findFirst().get().getMenu();
        // The Show event lets the menu fill its items before they are read. Items match by prefix
        // after & is stripped.
        menu.notifyListeners(SWT.Show, new Event());
        Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith(item)).findFirst().get().notifyListeners(SWT.Selection, new Event());
    }

    static IConnector maria() throws Exception {
        // Unlike ConnectionsTest.add, this connector is not stored in ConnectionService. It sets
        // port 3306 and is logged on and made active at once.
        IConnector c = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(DatabaseSystem.MYSQL).createConnector("maria", Origin.DEFAULT);
        c.getProperties().setProperty(ConnectorProperties.HOST, "127.0.0.1");
        c.getProperties().setProperty(ConnectorProperties.PORT, "3306");
        c.getProperties().setProperty(ConnectorProperties.DATABASE, "test");
        c.getProperties().setProperty(ConnectorProperties.USER, "root");
        c.logon();
        ActiveConnectionService.getDefault().setConnector(c);
        return c;
    }

    static void sql(IConnector c, String sql) throws Exception {
        // Runs raw SQL on the connector's JDBC connection, so the connector must be a
        // JdbcConnector that is logged on.
        try (Statement s = ((JdbcConnector) c).getConnection().createStatement()) {
            s.execute(sql);
        }
    }

    /**
     * Returns null when the table is created, otherwise the wizard page's error message. The
     * chooser dialog gets Choose..., the wizard gets the name and Finish, and a message box shown
     * while the wizard is open gets OK.
     */
    static String newTable(String name) {
        String[] error = new String[1];
        onOpen(window(AbstractNewDbObjectsDialog.class), s -> click(s, "Choose..."));
        onOpen(window(WizardDialog.class), s -> {
            text(s).setText(name);
            // only while the wizard is open, so that no later dialog is taken
            onOpen(window(MessageDialog.class).and(m -> !s.isDisposed()), m -> click(m, "OK"));
            click(s, "Finish");
            // A wizard still open after Finish means creation failed: its page error is kept, and
            // Cancel closes the wizard.
            if (!s.isDisposed()) {
                error[0] = ((WizardDialog) s.getData()).getCurrentPage().getErrorMessage();
                click(s, "Cancel");
            }
        });
        // The menu item is chosen last, after every handler is queued, because the dialog it opens
        // blocks until they act.
        database("New Database Object...");
        return error[0];
    }

    @Test
    void newTableThenOpenItQuicklyThenFindAViewBySource() throws Exception {
        IConnector maria = maria();
        sql(maria, "DROP TABLE IF EXISTS gt_ui");
        // The table is dropped first, so no error is expected. The SELECT then throws if the table
        // was not created, and a second attempt must report that it already exists.
        assertEquals(null, newTable("gt_ui"));
        sql(maria, "SELECT id FROM gt_ui");
        assertTrue(newTable("gt_ui").contains("already exists"));

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // the dialog is made on the active shell, which is the window's once it has the focus
        page.getWorkbenchWindow().getShell().forceActive();
        waitFor(() -> Display.getCurrent().getActiveShell() != null);
        assertNothingLogged(() -> {
            onOpen(window(OpenDboDialog.class), s -> {
                Table list = all(s, Table.class).findFirst().get();
                // typed as a user does; rows not filled yet show no error
                for (String typed : new String[] { "*", "*t_uz", "gt_u" }) {
                    text(s).setText(typed);
                    ViewsTest.flush();
                    // Emptiness is compared with whether this is the last pattern, so each step
                    // waits for its own expected state.
                    waitFor(() -> (list.getItemCount() > 0) == typed.equals("gt_u"));
                }
                list.setSelection(0);
                click(s, "OK");
            });
            database("Open Database Object Quickly...");
        });
        assertEquals("gt_ui", page.getActiveEditor().getTitle());
        // Cancelling the quick-open dialog must open nothing more, leaving the single gt_ui
        // editor.
        onOpen(window(OpenDboDialog.class), s -> click(s, "Cancel"));
        database("Open Database Object Quickly...");
        assertEquals(1, page.getEditorReferences().length);

        sql(maria, "CREATE OR REPLACE VIEW gt_ui_v AS SELECT 'gt_ui_needle' AS c");
        // The search dialog is recognised by its title, not by its class.
        onOpen(s -> "Search".equals(s.getText()), s -> {
            text(s).setText("gt_ui_needle");
            click(s, "Search");
        });
        database("Find Text in Objects Body...");
        Shell window = page.getWorkbenchWindow().getShell();
        // The hits table must hold exactly one row, the view. A default selection on that row
        // opens the view's editor.
        Predicate<Table> listed = t -> t.getItemCount() == 1 && t.getItem(0).getText().equals("VIEW test.gt_ui_v");
        waitFor(() -> all(window, Table.class).anyMatch(listed));
        Table hits = all(window, Table.class).filter(listed).findFirst().get();
        hits.setSelection(0);
        hits.notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals("gt_ui_v", page.getActiveEditor().getTitle());

        // Cleanup runs only if every assert passes. Leftovers from a failed run are handled by
        // DROP TABLE IF EXISTS and CREATE OR REPLACE VIEW on the next run.
        page.closeAllEditors(false);
        sql(maria, "DROP VIEW gt_ui_v");
        sql(maria, "DROP TABLE gt_ui");
        maria.logoff();
    }

    @Test
    void newDatabaseObjectOnMongoOffersCollections() throws Exception {
        // the dialog asks the connection nothing beyond its state, so no server is needed
        IConnector mongo = new MongoConnector(DbPlatformRegistry.getInstance().getDbPlatformFamilyById(DatabaseSystem.MONGODB), "mongo") {
            @Override
            public boolean isLoggedOn() {
                // Forced true so the dialog treats the connection as live without a server.
                return true;
            }
        };
        ActiveConnectionService.getDefault().setConnector(mongo);
        boolean[] seen = new boolean[1];
        onOpen(window(AbstractNewDbObjectsDialog.class), s -> {
            // Records the dialog's class in the handler; the assert runs after the menu call
            // returns.
            seen[0] = s.getData() instanceof MongoNewDbObjectsDialog;
            ConnectionsTest.arrowsMoveTheChoice(s, ((AbstractNewDbObjectsDialog) s.getData())::getSelection);
            s.close();
        });
        database("New Database Object...");
        assertTrue(seen[0]);
        // Clearing the active connector leaves the fake connection with no effect on later tests.
        ActiveConnectionService.getDefault().setConnector(null);
    }

    @Test
    void newDatabaseObjectOnOracleKeepsItsHeadingFontAndReleasesTileBackgrounds() throws Exception {
        IConnector ora = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(DatabaseSystem.ORACLE).createConnector("ora", Origin.DEFAULT);
        ora.getProperties().setProperty(ConnectorProperties.HOST, "localhost");
        ora.getProperties().setProperty(ConnectorProperties.DATABASE, "dialogtest");
        ora.logon();
        ActiveConnectionService.getDefault().setConnector(ora);
        List<Object> seen = new ArrayList<>();
        onOpen(window(OraNewDbObjectsDialog.class), s -> {
            Font heading = all(s, Label.class).findFirst().get().getFont();
            // The heading font must be live and carry the system font's name.
            seen.add(heading.isDisposed() ? "disposed" : heading.getFontData()[0].getName());
            // The first tile's background image is taken before the arrows move the choice away
            // and back. It must be disposed afterwards, so seen must end with true.
            Image tile = all(s, CLabel.class).findFirst().get().getBackgroundImage();
            ConnectionsTest.arrowsMoveTheChoice(s, ((AbstractNewDbObjectsDialog) s.getData())::getSelection);
            seen.add(tile.isDisposed());
            s.close();
        });
        database("New Database Object...");
        assertEquals(List.of(Display.getCurrent().getSystemFont().getFontData()[0].getName(), true), seen);
        ActiveConnectionService.getDefault().setConnector(null);
        ora.logoff();
    }
}
