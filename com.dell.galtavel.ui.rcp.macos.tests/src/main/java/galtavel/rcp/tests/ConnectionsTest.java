package galtavel.rcp.tests;

import static galtavel.rcp.tests.DbObjectsUiTest.all;
import static galtavel.rcp.tests.DbObjectsUiTest.click;
import static galtavel.rcp.tests.DbObjectsUiTest.onOpen;
import static galtavel.rcp.tests.DbObjectsUiTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galtavel.rcp.dialogs.NewConnectionsDialog;
import galtavel.rcp.dialogs.PreferencesDialog;
import galtavel.rcp.prefs.MySqlConnectionComposite;
import galtavel.rcp.toolbar.ApplicationToolBar;
import galtavel.rcp.widgets.ConnectionsTreeViewer;
import galtavel.rcp.widgets.FilterButton;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.EmptyConnector;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.GaltavelUiPlugin;
import com.dell.galtavel.ui.connections.NewConnectionDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.state.UIStateHelper;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** Connect, Choose, Disconnect, Reconnect, AutoCommit and the Preferences > Connections drop-down. */
class ConnectionsTest {

    /**
     * Id of the Database menu, used to look up its actions.
     */
    static final String DB = "com.dell.galtavel.m_database";

    /** A stored connection to database test on this machine. */
    static IConnector add(DatabaseSystem family, String name) {
        // Connector made by the family's factory with DEFAULT origin; host and database are fixed
        // and no port is set here.
        IConnector c = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(family).createConnector(name, Origin.DEFAULT);
        ConnectorProperties p = c.getProperties();
        p.setProperty(ConnectorProperties.HOST, "127.0.0.1");
        p.setProperty(ConnectorProperties.DATABASE, "test");
        // User by family: root for MySQL, an empty user for MongoDB, and postgres for every other
        // family.
        p.setProperty(ConnectorProperties.USER, family == DatabaseSystem.MYSQL ? "root" : family == DatabaseSystem.MONGODB ? "" : "postgres");
        // Registering the connector is what lists it in the menus and dialogs under test; it is
        // not logged on here.
        ConnectionService.getInstance().addConnection(c);
        return c;
    }

    @AfterEach
    void removeConnections() {
        // Only names starting with "ct " are removed, so a connection named otherwise stays behind
        // for later tests.
        ConnectionService.getInstance().getConnections().stream().filter(c -> c.getName().startsWith("ct "))
            .forEach(ConnectionService.getInstance()::removeConnection);
        // Clearing the active connector keeps one test's connection from setting the enabled state
        // of actions in the next test.
        ActiveConnectionService.getDefault().setConnector(null);
    }

    static IConnector named(String name) {
        // Returns null rather than throwing when no stored connection has the name, so tests can
        // assert a removal and poll for a creation.
        return ConnectionService.getInstance().getConnections().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    static Shell main() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    static ToolItem connect() {
        return ViewsTest.toolItem(main(), "Connect");
    }

    /** The drop-down of the tool item, opened with a shell active. */
    static Menu dropDown(ToolItem item) {
        // The drop-down is opened only with an active shell, so the item's shell is forced active
        // and events are pumped until the display reports an active shell.
        item.getParent().getShell().forceActive();
        DbObjectsUiTest.waitFor(() -> item.getDisplay().getActiveShell() != null);
        try {
            return ViewsTest.dropDown(item);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void pick(ToolItem item, String text) {
        Menu menu = dropDown(item);
        // Items are matched on their full text; connection entries carry the family on a second
        // line, as in "ct pg\n[PostgreSQL]". If nothing matches, get() fails the test.
        ViewsTest.click(Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(text)).findFirst().get());
        // The menu is hidden after the click so it does not stay open for the next drop-down.
        menu.setVisible(false);
    }

    /** Closes the next message box, its text put in the list as it shows. */
    static List<String> message(List<String> text) {
        // A display-wide Show filter sees every widget as it is shown. It acts only when the
        // widget's data is a MessageDialog, then removes itself, so only the next message box is
        // taken.
        Display.getCurrent().addFilter(SWT.Show, new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (e.widget.getData() instanceof MessageDialog d) {
                    e.display.removeFilter(SWT.Show, this);
                    // Every label's text in the box goes into the caller's list. The same list is
                    // returned so it can be read after the command finishes.
                    all(d.getShell(), Label.class).forEach(l -> text.add(l.getText()));
                    // The close is queued rather than done inside the Show handler, so the box
                    // finishes opening before it is closed.
                    e.display.asyncExec(d::close);
                }
            }
        });
        return text;
    }

    @Test
    void connectDropDownConnectsOrShowsTheError() {
        IConnector pg = add(DatabaseSystem.POSTGRESQL, "ct pg");
        IConnector maria = add(DatabaseSystem.MYSQL, "ct wrong");
        maria.getProperties().setProperty(ConnectorProperties.PASSWORD, "wrong");
        pick(connect(), "ct pg\n[PostgreSQL]");
        assertTrue(pg.isLoggedOn());
        assertEquals(pg, ActiveConnectionService.getDefault().getConnector());
        // The filter is installed before the failing pick, because the error box opens during that
        // pick.
        List<String> text = message(new ArrayList<>());
        pick(connect(), "ct wrong\n[MySQL]");
        // (?s) lets .* cross the newlines, and the list's toString joins the label texts. The
        // connection's name must come before the server's Access denied text.
        assertTrue(text.toString().matches("(?s).*ct wrong: .*Access denied.*"), text.toString());
        assertFalse(maria.isLoggedOn());
    }

    static List<String> column(Table table, int index) {
        // Texts of one column in displayed order, which the sort checks compare with a sorted copy
        // of themselves.
        return Arrays.stream(table.getItems()).map(i -> i.getText(index)).toList();
    }

    /** Database > Connections > Choose..., then the button on the connection. */
    static void choose(Consumer<Table> check, String name, String button) {
        ViewsTest.withDialog(ViewsTest.action(DB, "Connections", "Choose...")::run, w -> {
            Table table = all(w.getShell(), Table.class).findFirst().get();
            check.accept(table);
            // The row is found by its name in column 1; if the name is absent, indexOf gives -1
            // and no row is selected.
            table.setSelection(column(table, 1).indexOf(name));
            // setSelection sends no event, so the table is clicked as well.
            ViewsTest.click(table);
            click(w.getShell(), button);
        });
    }

    @Test
    void chooseDialogFiltersSortsChoosesAndDisconnects() {
        IConnector maria = add(DatabaseSystem.MYSQL, "ct maria");
        add(DatabaseSystem.MYSQL, "ct maria 2");
        add(DatabaseSystem.POSTGRESQL, "ct pg");
        choose(table -> {
            // Each FilterButton's first child is its label. A MouseUp on the MySQL label filters
            // the table, after which column 3 must hold only MySQL.
            all(table.getShell(), FilterButton.class).map(b -> (Label) b.getChildren()[0]).filter(l -> l.getText().equals("MySQL"))
                .findFirst().get().notifyListeners(SWT.MouseUp, null);
            assertEquals(List.of("MySQL"), column(table, 3).stream().distinct().toList());
            // Two clicks on the name column header: after the first the names must be in
            // descending order, after the second in ascending order.
            for (Comparator<String> order : List.of(Comparator.<String>reverseOrder(), Comparator.<String>naturalOrder())) {
                ViewsTest.click(table.getColumn(1));
                assertEquals(column(table, 1).stream().sorted(order).toList(), column(table, 1));
            }
        }, "ct maria", "Choose");
        assertTrue(maria.isLoggedOn());
        assertEquals(maria, ActiveConnectionService.getDefault().getConnector());
        // The same dialog's Disconnect button logs the connection off, and the active connector
        // becomes EmptyConnector, not null.
        choose(table -> { }, "ct maria", "Disconnect");
        assertFalse(maria.isLoggedOn());
        assertEquals(EmptyConnector.getInstance(), ActiveConnectionService.getDefault().getConnector());
    }

    @Test
    void actionsAndAutoCommitFollowTheActiveConnection() throws Exception {
        IConnector pg = add(DatabaseSystem.POSTGRESQL, "ct pg");
        // Colour is enabled so that the toolbar's info panel holds a coloured image for this
        // connection.
        pg.getProperties().setProperty(ConnectorProperties.USE_COLOR, "true");
        pg.logon();
        ActiveConnectionService.getDefault().setConnector(pg);
        // the info panel's coloured image is its own: an update replaces and releases it
        Field info = ApplicationToolBar.class.getDeclaredField("infoPanelData");
        info.setAccessible(true);
        Object panel = info.get(ApplicationToolBar.getInstance());
        Field image = panel.getClass().getField("firstImage");
        // Pending events are flushed before the image is read, so the image read is the one
        // currently shown.
        ViewsTest.flush();
        Image shown = (Image) image.get(panel);
        ApplicationToolBar.getInstance().updateToolbar();
        assertTrue(shown.isDisposed() && !((Image) image.get(panel)).isDisposed());
        var disconnect = ViewsTest.action(DB, "Connections", "Disconnect");
        var reconnect = ViewsTest.action(DB, "Connections", "Reconnect");
        var autoCommit = ViewsTest.action(DB, null, "AutoCommit");
        ToolItem item = ViewsTest.toolItem(main(), "Disconnect");
        // While a logged-on JDBC connection is active, the Disconnect action, the Reconnect
        // action, the Disconnect tool item and AutoCommit must all be enabled.
        assertTrue(disconnect.isEnabled() && reconnect.isEnabled() && item.isEnabled() && autoCommit.isEnabled());
        assertEquals("Disable AutoCommit", autoCommit.getText());
        // Running AutoCommit turns it off on the connection and flips the action's label from
        // Disable to Enable.
        autoCommit.run();
        assertFalse(pg.isAutoCommit());
        assertEquals("Enable AutoCommit", autoCommit.getText());
        // The JDBC connection is kept to show that Reconnect opens a new one. Afterwards the label
        // reads Disable again for the new session.
        var session = ((JdbcConnector) pg).getConnection();
        reconnect.run();
        assertTrue(pg.isLoggedOn() && session != ((JdbcConnector) pg).getConnection());
        assertEquals("Disable AutoCommit", autoCommit.getText());
        ViewsTest.click(item);
        // The || chain fails if any one of these is still true: a click on the tool item must log
        // off and disable all three disconnect controls.
        assertFalse(pg.isLoggedOn() || disconnect.isEnabled() || reconnect.isEnabled() || item.isEnabled());
        IConnector mongo = add(DatabaseSystem.MONGODB, "ct mongo");
        mongo.logon();
        ActiveConnectionService.getDefault().setConnector(mongo);
        // For a logged-on MongoDB connection, Disconnect is enabled but AutoCommit is not.
        assertTrue(disconnect.isEnabled() && !autoCommit.isEnabled());
    }

    @Test
    void preferencesDropDownConnectsTestsCopiesAndRemoves() {
        IConnector pg = add(DatabaseSystem.POSTGRESQL, "ct pg");
        var tested = new ArrayList<String>();
        // One-element array so the dialog callback, a lambda, can store a value that is read after
        // the dialog closes.
        String[] copyDialog = new String[1];
        ViewsTest.withDialog(() -> PreferencesDialog.openConnectionsPage(main(), pg), w -> {
            var tree = all(w.getShell(), ConnectionsTreeViewer.class).findFirst().get();
            // By position in the tree's toolbar, items[4] is the drop-down of connection commands
            // and items[2] is the button that removes the selected connection.
            ToolItem[] items = all(tree, ToolBar.class).findFirst().get().getItems();
            pick(items[4], "Connect");
            assertTrue(pg.isLoggedOn());
            // Once the connection is logged on, the drop-down's third entry reads Reconnect.
            assertEquals("Reconnect", dropDown(items[4]).getItem(2).getText());
            pick(items[4], "Disconnect");
            assertFalse(pg.isLoggedOn());
            // the tree lost it as it stopped being the active connection
            tree.getTreeViewer().setSelection(new StructuredSelection(pg));
            // The message filter goes in before Test Connection, so the result box's text lands in
            // tested.
            message(tested);
            pick(items[4], "Test Connection");
            // Copy Connection opens a NewConnectionDialog. Its title and first text field are
            // recorded, and OK stores the copy as "ct pg (1)".
            onOpen(window(NewConnectionDialog.class), s -> {
                copyDialog[0] = s.getText() + ": " + all(s, Text.class).findFirst().get().getText();
                click(s, "OK");
            });
            pick(items[4], "Copy Connection");
            var copy = named("ct pg (1)");
            // A settings section keyed by the copy's UUID is saved first, so the removal below can
            // be shown to delete it as well.
            var state = UIStateHelper.getSettings(copy);
            state.addNewSection(copy.getUUID().toString());
            UIStateHelper.saveSettings(copy, state);
            // The Yes handler is queued before items[2] is clicked, because the confirmation box
            // opens during that click.
            onOpen(window(MessageDialog.class), s -> click(s, "Yes"));
            ViewsTest.click(items[2]);
            assertNull(named("ct pg (1)"));
            assertNull(UIStateHelper.getSettings(copy).getSection(copy.getUUID().toString()));
        });
        assertTrue(tested.contains("The connection succeeded."), tested.toString());
        assertEquals("Copy Connection: ct pg (1)", copyDialog[0]);
    }

    /** The arrows, as pressed once a chooser dialog opens, move its choice and back. */
    static void arrowsMoveTheChoice(Shell dialog, Supplier<Object> choice) {
        // One right arrow must change the choice, and one left arrow must bring back the very same
        // object, compared by identity.
        Object first = choice.get();
        ViewsTest.activate(dialog);
        ExecuteTest.key(SWT.ARROW_RIGHT);
        DbObjectsUiTest.waitFor(() -> choice.get() != first);
        ExecuteTest.key(SWT.ARROW_LEFT);
        DbObjectsUiTest.waitFor(() -> choice.get() == first);
    }

    /** New Connection and the connection pages. */
    @Nested
    class NewConnection {

        @Test
        void newConnectionThroughTheFamilyChooserIsListedAndConnects() {
            add(DatabaseSystem.MYSQL, "ct maria");
            onOpen(window(NewConnectionsDialog.class), s -> {
                // The chooser's selection is read from the dialog object kept as the shell's data.
                arrowsMoveTheChoice(s, ((NewConnectionsDialog) s.getData())::getSelection);
                // A double click on the PostgreSQL tile picks that family, and the
                // NewConnectionDialog handler below fills the dialog that follows.
                all(s, CLabel.class).filter(l -> l.getText().equals("PostgreSQL")).findFirst().get().notifyListeners(SWT.MouseDoubleClick, null);
            });
            onOpen(window(NewConnectionDialog.class), s -> {
                // The values go into the text fields in order (name, host, port, database, user),
                // so a new field ahead of these shifts every value.
                String[] values = { "ct new", "127.0.0.1", "5432", "test", "postgres" };
                for (int i = 0; i < values.length; i++) {
                    all(s, Text.class).toList().get(i).setText(values[i]);
                }
                click(s, "OK");
            });
            // Both handlers are queued before New Connection... is picked, because that pick opens
            // the chooser.
            pick(connect(), "New Connection...");
            // The new connection is polled for by name instead of being read right after the pick.
            DbObjectsUiTest.waitFor(() -> named("ct new") != null);
            pick(connect(), "ct new\n[PostgreSQL]");
            assertTrue(named("ct new").isLoggedOn());
        }

        @Test
        void anEditInPreferencesIsCheckedAppliedAndKept() throws Exception {
            IConnector maria = add(DatabaseSystem.MYSQL, "ct edit");
            // Port 1 gives the stored connection a value that the valid port typed below must
            // replace.
            maria.getProperties().setProperty(ConnectorProperties.PORT, "1");
            ViewsTest.withDialog(() -> PreferencesDialog.openConnectionsPage(main(), maria), w -> {
                var page = all(w.getShell(), MySqlConnectionComposite.class).findFirst().get();
                List<Text> fields = all(page, Text.class).toList();
                // a decorator listens to the focus of its control
                Supplier<List<Integer>> marks = () -> fields.subList(1, 4).stream().map(t -> t.getListeners(SWT.FocusIn).length).toList();
                List<Integer> none = marks.get();
                fields.get(1).setText("");
                fields.get(2).setText("x");
                // An empty field 1 and a non-numeric field 2 each add one mark, field 3 keeps its
                // count, and the bad host is not applied to the connector.
                assertEquals(List.of(none.get(0) + 1, none.get(1) + 1, none.get(2)), marks.get());
                assertEquals("127.0.0.1", maria.getProperties().getProperty(ConnectorProperties.HOST));
                fields.get(1).setText("127.0.0.1");
                fields.get(2).setText("3306");
                // Valid values remove both marks again.
                assertEquals(none, marks.get());
                fields.get(0).setText("ct edited");
                // Renaming updates the selected tree entry right away.
                assertTrue(all(w.getShell(), ConnectionsTreeViewer.class).findFirst().get().getTree().getSelection()[0].getText().startsWith("ct edited"));
            });
            Properties saved = new Properties();
            // The edit must be persisted. connections.properties in the plugin's state location is
            // read back, the key holding the new name is found, and the port is read from that key
            // with name replaced by p.port.
            saved.load(new StringReader(Files.readString(GaltavelUiPlugin.getDefault().getStateLocation().append("connections.properties").toPath())));
            var key = saved.stringPropertyNames().stream().filter(k -> saved.getProperty(k).equals("ct edited")).findFirst().get();
            assertEquals("3306", saved.getProperty(key.replace("name", "p.port")));
            maria.logon();
            // Logging on with port 3306 shows that the edit reached the connector itself.
            assertTrue(maria.isLoggedOn());
        }
    }
}
