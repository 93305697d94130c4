/*
 * Helpers and four workbench tests that drive the running UI on the display thread. They find menu
 * actions, tool items and controls by label or position, open connections and views, fire
 * synthetic SWT events, and read widget state back. Most lookups end in Optional.get and throw
 * NoSuchElementException when nothing matches. flush, activate and withDialog pump the event loop
 * so that queued work and modal dialogs finish before assertions. StoredProcedureEditorTest also
 * calls flush and dropDown.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;
import com.dell.galtavel.view.DbConsoleView;
import com.dell.galtavel.view.QueryView;
import com.dell.galtavel.view.QuickDocView;
import com.dell.galtavel.view.ViewToolbar;
import com.dell.galtavel.view.connection.view.ConnectionsView;
import com.dell.galtavel.view.connection.view.DbNode;

import java.lang.reflect.Field;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.util.Geometry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.Test;

/**
 * The View menu's toggles, the views' content, the schema browser, and the window actions.
 */
public class ViewsTest {

    /**
     * The action of a main menu, or of its submenu, whose label ends with the text.
     */
    static IAction action(String menuId, String submenu, String text) {
        // The cast to the internal WorkbenchWindow exposes the menu bar manager; the menu is then
        // found by its path id.
        IMenuManager menu = ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getMenuBarManager()
            .findMenuUsingPath(menuId);
        if (submenu != null) {
            // The submenu is matched by its exact label.
            menu = (IMenuManager) Arrays.stream(menu.getItems())
                .filter(i -> i instanceof MenuManager && submenu.equals(((MenuManager) i).getMenuText())).findFirst().get();
        }
        // Matching on the ending means a toggle labelled Show Session or Hide Session is found by
        // Session in either state.
        return Arrays.stream(menu.getItems()).filter(i -> i instanceof ActionContributionItem)
            .map(i -> ((ActionContributionItem) i).getAction()).filter(a -> a.getText().endsWith(text)).findFirst().get();
    }

    /**
     * A logged-on MariaDB connection on database test, made the active one, after the statements.
     */
    static IConnector maria(String... sql) throws Exception {
        IConnector c = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(DatabaseSystem.MYSQL).createConnector("maria", Origin.DEFAULT);
        c.getProperties().setProperty(ConnectorProperties.HOST, "127.0.0.1");
        c.getProperties().setProperty(ConnectorProperties.DATABASE, "test");
        c.getProperties().setProperty(ConnectorProperties.USER, "root");
        ConnectionService.getInstance().addConnection(c);
        c.logon();
        // Each statement runs in order on its own JDBC statement, which is closed after it runs. A
        // failing statement throws, leaving the connector registered and logged on but not active.
        for (String s : sql) {
            try (Statement st = ((JdbcConnector) c).getConnection().createStatement()) {
                st.execute(s);
            }
        }
        ActiveConnectionService.getDefault().setConnector(c);
        return c;
    }

    /**
     * Runs the opener; once a dialog shows, hands it to the check and closes it.
     */
    static void withDialog(Runnable open, Consumer<Window> check) {
        Display display = Display.getCurrent();
        Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        Throwable[] failure = new Throwable[1];
        // The poll is scheduled before open.run, because a modal open blocks in its own event loop
        // and only queued timers still run. It first fires after 500 ms and then every 300 ms
        // until a dialog appears.
        display.timerExec(500, new Runnable() {
            @Override
            public void run() {
                // A dialog is any visible shell other than the main one whose data is a JFace
                // Window.
                Shell dialog = Arrays.stream(display.getShells()).filter(s -> s != main && s.isVisible() && s.getData() instanceof Window)
                    .findFirst().orElse(null);
                if (dialog == null) {
                    display.timerExec(300, this);
                    return;
                }
                Window window = (Window) dialog.getData();
                // once open() is done: the dialog's own event loop runs it
                display.asyncExec(() -> {
                    try {
                        check.accept(window);
                    } catch (Throwable e) {
                        // The failure is stored instead of thrown, because an exception here would
                        // surface in the event loop, not in the caller. It is rethrown after
                        // open.run returns.
                        failure[0] = e;
                    }
                    // Closing the window ends the dialog's loop, which lets open.run return.
                    window.close();
                });
            }
        });
        open.run();
        // The main shell is made active again so that later actions on the active shell reach it.
        activate(main);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /**
     * Makes the shell the active one, as the actions that act on the active shell need.
     */
    static void activate(Shell shell) {
        // with no window manager the window the pointer enters takes the focus
        for (Point p : new Point[] { new Point(5000, 5000), Geometry.centerPoint(shell.getBounds()) }) {
            // The pointer moves first far off, to 5000,5000, and then to the shell's centre, so
            // that it enters the shell even if it was already inside.
            Event move = new Event();
            move.type = SWT.MouseMove;
            move.x = p.x;
            move.y = p.y;
            shell.getDisplay().post(move);
            // Each move is followed by one second of busy dispatching so that the move and the
            // focus change are delivered.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
                shell.getDisplay().readAndDispatch();
            }
        }
    }

    static void flush() {
        // Returns as soon as readAndDispatch finds nothing queued; it does not wait for timers
        // that are due later.
        while (Display.getCurrent().readAndDispatch()) {
            // let the queued work run
        }
    }

    /**
     * Selects the item as a click does.
     */
    static void click(org.eclipse.swt.widgets.Widget item) {
        Event e = new Event();
        // Setting widget fills in the field a real selection event carries.
        e.widget = item;
        item.notifyListeners(SWT.Selection, e);
    }

    /**
     * The menu a drop-down tool item opened, on a click on its arrow.
     */
    static Menu dropDown(ToolItem item) throws Exception {
        Event arrow = new Event();
        // detail ARROW marks the event as a click on the drop-down arrow rather than on the item's
        // body.
        arrow.detail = SWT.ARROW;
        item.notifyListeners(SWT.Selection, arrow);
        // The menu is not reachable through SWT. So the AbstractDropdownSelectionListener inside
        // the item's typed listener is located, and its private menu field is read by reflection.
        // get throws if the item has none.
        Object listener = Arrays.stream(item.getListeners(SWT.Selection)).filter(l -> l instanceof TypedListener)
            .map(l -> ((TypedListener) l).getEventListener())
            .filter(l -> l instanceof com.dell.galtavel.ui.toolbar.listeners.AbstractDropdownSelectionListener).findFirst().get();
        Field menu = com.dell.galtavel.ui.toolbar.listeners.AbstractDropdownSelectionListener.class.getDeclaredField("menu");
        menu.setAccessible(true);
        Menu shown = (Menu) menu.get(listener);
        shown.setVisible(false); // an open pop-up holds the pointer; its items are clicked as they are
        return shown;
    }

    /**
     * The tool item of that text in the window.
     */
    static ToolItem toolItem(Composite parent, String text) {
        // Depth-first search: a tool bar's items are checked before any later sibling, so the
        // first match in child order is returned, or null when there is none.
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            ToolItem item = child instanceof ToolBar ? Arrays.stream(((ToolBar) child).getItems()).filter(i -> text.equals(i.getText()))
                .findFirst().orElse(null) : child instanceof Composite ? toolItem((Composite) child, text) : null;
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    static boolean tableHas(Table table, String text) {
        // Only columns 0 to 3 of each row are compared, and the text must match a whole cell
        // exactly.
        return Arrays.stream(table.getItems()).anyMatch(i -> Arrays.asList(i.getText(0), i.getText(1), i.getText(2), i.getText(3)).contains(text));
    }

    @Test
    public void viewMenuShowsAndHidesEachViewAndLabelsFollow() {
        // For each of these eight views, running the toggle must flip its label from Show to Hide.
        // Closing the view by other means must flip it back, so the label follows the view's
        // state.
        for (ViewConstant v : List.of(ViewConstant.SESSION, ViewConstant.QUICK_DOC, ViewConstant.ORACLE_PARAMETERS, ViewConstant.DEPENDENCIES,
            ViewConstant.DB_CONSOLE, ViewConstant.OUTLINE, ViewConstant.PROGRESS_MONITOR, ViewConstant.SEARCH)) {
            IAction toggle = action("com.dell.galtavel.m_view", "Views", v.getNameView());
            assertEquals("Show " + v.getNameView(), toggle.getText());
            toggle.run();
            assertNotNull(ViewHelper.find(v.getId()), v.getNameView());
            assertEquals("Hide " + v.getNameView(), toggle.getText());
            ViewHelper.hide(ViewHelper.find(v.getId())); // as its tab's close button does
            // The flush lets the queued work after the hide run before the view and label are
            // checked.
            flush();
            assertNull(ViewHelper.find(v.getId()));
            assertEquals("Show " + v.getNameView(), toggle.getText());
        }
    }

    @Test
    public void viewsShowTheActiveConnectionAndTheObjectSelectedInTheBrowser() throws Exception {
        // The drops run in dependency order, view and gw_b before gw_a, so reruns start clean.
        // Afterwards gw_v and gw_b both depend on gw_a, which carries the comment the quick doc
        // shows.
        IConnector maria = maria("drop view if exists gw_v", "drop table if exists gw_b", "drop table if exists gw_a",
            "create table gw_a (id int primary key) comment 'the a'", "create table gw_b (id int, a int references gw_a (id))",
            "create view gw_v as select id from gw_a");
        Table sessions = ((QueryView) ViewHelper.show(ViewConstant.SESSION.getId())).getTable();
        assertEquals("id", sessions.getColumn(0).getText());
        assertTrue(tableHas(sessions, "root"));
        // The parameters view, opened on the active MYSQL connection, must list more than 100
        // rows.
        assertTrue(((QueryView) ViewHelper.show(ViewConstant.ORACLE_PARAMETERS.getId())).getTable().getItemCount() > 100);
        try (Statement st = ((JdbcConnector) maria).getConnection().createStatement()) {
            // The test expects this statement to leave a server warning that the console view then
            // shows, containing Truncated incorrect.
            st.execute("select 1 + 'a'");
        }
        DbConsoleView console = (DbConsoleView) ViewHelper.show(ViewConstant.DB_CONSOLE.getId());
        assertTrue(console.getText().contains("Truncated incorrect"));
        // A directly reported warning must appear as connection name, SQLState in brackets and
        // message, as in maria: [00000] a notice.
        DbConsoleView.report(maria, new SQLWarning("a notice", "00000"));
        flush();
        assertTrue(console.getText().endsWith("maria: [00000] a notice\n"));
        QuickDocView doc = (QuickDocView) ViewHelper.show(ViewConstant.QUICK_DOC.getId());
        TreeViewer tree = ((ConnectionsView) ViewHelper.show(ViewConstant.CONNECTIONS.getId())).getViewer();
        // Clearing the selection first makes the dependencies view show its placeholder row.
        tree.setSelection(StructuredSelection.EMPTY);
        Table dependencies = ((QueryView) ViewHelper.show(ViewConstant.DEPENDENCIES.getId())).getTable();
        assertEquals("Select an object in the Connections view", dependencies.getItem(0).getText());
        // Each level is expanded in turn: connection, database test, then its TABLE folder. This
        // way the node for gw_a exists before it is selected by an equal, newly built DbNode.
        tree.setExpandedState(maria, true);
        tree.setExpandedState(new DbNode(maria, "test", null, null), true);
        tree.setExpandedState(new DbNode(maria, "test", null, "TABLE"), true);
        tree.setSelection(new StructuredSelection(new DbNode(maria, "test", "gw_a", "TABLE")), true);
        // Selecting gw_a must fill the quick doc with its name and comment, and list gw_b and gw_v
        // as dependents.
        assertTrue(doc.getText().startsWith("TABLE test.gw_a\n\nComment: the a"), doc.getText());
        assertTrue(tableHas(dependencies, "gw_b") && tableHas(dependencies, "gw_v"));
    }

    @Test
    public void schemaBrowserToolbarOptionsAndProperties() throws Exception {
        IConnector maria = maria();
        TreeViewer tree = ((ConnectionsView) ViewHelper.show(ViewConstant.CONNECTIONS.getId())).getViewer();
        // The view's tool strip is reached by fixed position: three parents up from the tree
        // control, first child. Its first child is the tool bar, so any layout change breaks these
        // indexes.
        Composite strip = (Composite) tree.getControl().getParent().getParent().getParent().getChildren()[0];
        ToolBar bar = (ToolBar) strip.getChildren()[0];
        assertEquals("Refresh", bar.getItem(0).getToolTipText());
        // a group marker in a view menu stays there, its actions go to the drop-down
        MenuManager viewMenu = new MenuManager();
        viewMenu.add(new GroupMarker("additions"));
        viewMenu.add(ViewToolbar.refresh(() -> { }));
        // After the move only the group marker stays in the menu, hence one item. The returned
        // object is disposed at once because only the menu and bar state are checked.
        PlatformDependentUIProvider.getInstance().getPlatformDependentUI().moveViewToolbar(strip, new ToolBarManager(), viewMenu).dispose();
        assertEquals(1, viewMenu.getItems().length);
        assertEquals("Connect, disconnect or reconnect", bar.getItem(1).getToolTipText());
        // The last item is the options drop-down, and its first entry turns on system schemas, so
        // information_schema must appear under the connection.
        Menu options = dropDown(bar.getItem(bar.getItemCount() - 1));
        assertEquals("Show system schemas", options.getItem(0).getText());
        // The check state is set by hand because a synthetic selection event does not toggle a
        // check item.
        options.getItem(0).setSelection(true);
        click(options.getItem(0));
        options.setVisible(false);
        tree.setExpandedState(maria, true);
        TreeItem item = Arrays.stream(tree.getTree().getItems()).filter(i -> i.getData() == maria).findFirst().get();
        assertTrue(Arrays.stream(item.getItems()).anyMatch(i -> i.getText().equals("information_schema")));
        tree.setSelection(new StructuredSelection(maria));
        Menu context = tree.getControl().getMenu();
        // Sending Show lets the context menu fill itself for the selected connection; its last
        // item must be Properties.
        context.notifyListeners(SWT.Show, new Event());
        MenuItem properties = context.getItem(context.getItemCount() - 1);
        assertEquals("Properties", properties.getText());
        // The click opens a modal dialog, so it runs inside withDialog, which checks the class
        // name and closes the dialog.
        withDialog(() -> click(properties), dialog -> assertEquals("PreferencesDialog", dialog.getClass().getSimpleName()));
    }

    @Test
    public void fullScreenResetPerspectiveMinimizeAndMaximize() {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // The shell is activated first because the full-screen and window actions act on the
        // active shell.
        activate(shell);
        IAction full = action("com.dell.galtavel.m_view", null, "Full Screen");
        full.run();
        assertEquals("Exit Full Screen", full.getText());
        full.run();
        assertEquals("Enter Full Screen", full.getText());
        ViewHelper.show(ViewConstant.SESSION.getId());
        // Resetting the perspective must hide the Session view opened just before and keep
        // Connections, with the Session toggle reading Show again.
        action("com.dell.galtavel.m_view", null, "Perspective").run();
        flush();
        assertEquals("Show Session", action("com.dell.galtavel.m_view", "Views", "Session").getText());
        assertNull(ViewHelper.find(ViewConstant.SESSION.getId()));
        assertNotNull(ViewHelper.find(ViewConstant.CONNECTIONS.getId()));
        // Minimize followed by maximize must leave the shell maximized and not minimized.
        action("com.dell.galtavel.m_window", null, "Minimize").run();
        action("com.dell.galtavel.m_window", null, "Maximize").run();
        assertTrue(shell.getMaximized());
        assertTrue(!shell.getMinimized());
    }
}
