/*
 * Drives the preferences dialog through its page toolbar, its fields and its Databases tree, and
 * checks that values are saved on close, that the last page is reopened and that an invalid number
 * blocks switching pages and closing. It also covers the connections page while a connection is
 * being renamed. The welcome dialog's family checkboxes decide which families are usable and the
 * default platform, and newConnection reports which dialog the Connect toolbar item opens as a
 * result. Preference changes are undone within each test, in finally blocks where a failure could
 * leave them set.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galtavel.rcp.Messages;
import galtavel.rcp.dialogs.NewConnectionsDialog;
import galtavel.rcp.dialogs.PreferencesDialog;
import galtavel.rcp.dialogs.TMacWelcomeDialog;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.mysql.prefs.MySqlPreferences;
import com.dell.galtavel.oracle.prefs.GaltavelOraclePreferences;
import com.dell.galtavel.postgre.prefs.PgPreferences;
import com.dell.galtavel.prefs.DbFamilyPreferences;
import com.dell.galtavel.prefs.GaltavelPreferences;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.connections.NewConnectionDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The Preferences dialog's pages, values and validation; the welcome dialog's family rules. */
class PreferencesTest {

    static void open() {
        try {
            // Checked exceptions become AssertionError so the method can serve as a plain opening
            // action passed to withDialog.
            EditCommandsTest.run("org.eclipse.ui.window.preferences");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first toolbar in the dialog holds the page buttons, one item per page; get throws if
     * there is none.
     */
    static ToolItem[] items(Shell s) {
        return DbObjectsUiTest.all(s, ToolBar.class).findFirst().get().getItems();
    }

    /** Clicks the toolbar item as its radio group does. */
    static void page(Shell s, String label) {
        // Only the target item is selected before the click, so the dialog sees the one-selected
        // state a radio click leaves; a refused switch must restore that selection itself.
        for (ToolItem t : items(s)) {
            t.setSelection(t.getText().equals(label));
        }
        ViewsTest.click(ViewsTest.toolItem(s, label));
    }

    /** The top page of the first stack in the parent. */
    static Composite top(Composite parent) {
        // The top control of the first StackLayout found is the page currently shown; page
        // switches change it.
        return (Composite) ((StackLayout) DbObjectsUiTest.all(parent, Composite.class).filter(c -> c.getLayout() instanceof StackLayout)
            .findFirst().get().getLayout()).topControl;
    }

    static Text timeout(Shell s) {
        page(s, "General");
        // The first text field on the General page is the query timeout, as the tests compare it
        // with getQueryTimeout.
        return DbObjectsUiTest.all(top(s), Text.class).findFirst().get();
    }

    /** Types the text into the field. */
    static void type(Text t, String text) {
        t.setText(text);
        // KeyUp follows the new text as a real keystroke would, so listeners that react to typing
        // see the change.
        t.notifyListeners(SWT.KeyUp, null);
    }

    /** The pages the dialog checks before it switches or closes. */
    static int pages(Object dialog) {
        try {
            // The size of the private list of pages is compared across two openings to show that
            // pages are not carried over from the dialog's previous opening.
            Field f = PreferencesDialog.class.getDeclaredField("preferencePages");
            f.setAccessible(true);
            return ((List<?>) f.get(dialog)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void everyPageShowsAndValuesAndLastPageStay() {
        int old = GaltavelPreferences.getInstance().getQueryTimeout();
        int[] pages = new int[1];
        ViewsTest.withDialog(PreferencesTest::open, w -> {
            Shell s = w.getShell();
            pages[0] = pages(w);
            Set<Composite> shown = new HashSet<>();
            List<String> labels = new ArrayList<>();
            for (ToolItem item : items(s)) {
                page(s, item.getText());
                labels.add(s.getText());
                // The shell title follows the page, and shown.add is false for a page already
                // seen, so each button must bring up a visible, non-empty page of its own.
                assertTrue(top(s).isVisible() && top(s).getChildren().length > 0 && shown.add(top(s)), item.getText());
            }
            assertEquals(List.of("General", "Appearance", "Assist", "Export", "Databases", "Connections", "Formatter", "Grid Options",
                "Advanced"), labels);
            page(s, "Databases");
            Composite databases = top(s);
            Tree tree = DbObjectsUiTest.all(databases, Tree.class).findFirst().get();
            List<TreeItem> nodes = new ArrayList<>();
            // The tree is flattened to each family followed by its direct children, which gives
            // the seven labels asserted below.
            for (TreeItem family : tree.getItems()) {
                nodes.add(family);
                nodes.addAll(List.of(family.getItems()));
            }
            labels.clear();
            for (TreeItem i : nodes) {
                tree.setSelection(i);
                // Setting the tree selection fires no event, so Selection is sent by hand for the
                // dialog to swap the page.
                tree.notifyListeners(SWT.Selection, null);
                labels.add(i.getText());
                ScrolledComposite page = (ScrolledComposite) top(databases);
                assertTrue(page.isVisible() && page.getContent() != null && shown.add(page), i.getText());
            }
            assertEquals(List.of("Oracle Database", "XML support", "Templates", "PostgreSQL", "MySQL", "MongoDB", "Templates"), labels);
            // If the timeout was 30, for example, 37 is typed; switching to Databases last makes
            // it the page the next opening starts on.
            type(timeout(s), String.valueOf(old + 7));
            page(s, "Databases");
        });
        assertFalse(PreferencesDialog.isOpened());
        // The value is saved once the dialog closes, and the second opening shows it again before
        // the field is typed back to the old value.
        assertEquals(old + 7, GaltavelPreferences.getInstance().getQueryTimeout());
        ViewsTest.withDialog(PreferencesTest::open, w -> {
            // the pages of the first opening went with it
            assertEquals(pages[0], pages(w));
            assertEquals("Databases", w.getShell().getText());
            Text t = timeout(w.getShell());
            assertEquals(String.valueOf(old + 7), t.getText());
            type(t, String.valueOf(old));
        });
        assertEquals(old, GaltavelPreferences.getInstance().getQueryTimeout());
    }

    @Test
    void anInvalidNumberIsMarkedAndBlocksSwitchingAndClosing() {
        ViewsTest.withDialog(PreferencesTest::open, w -> {
            Shell s = w.getShell();
            Text t = timeout(s);
            String old = t.getText();
            // "abc" must set a tooltip message and keep the dialog on General, with General's
            // button still selected.
            type(t, "abc");
            assertFalse(t.getToolTipText().isEmpty());
            page(s, "Formatter");
            assertEquals("General", s.getText());
            assertTrue(ViewsTest.toolItem(s, "General").getSelection());
            // Formatter's selection state is kept here and asserted only after the dialog work, so
            // a refused switch must also clear the clicked button.
            boolean clickedStaysSelected = ViewsTest.toolItem(s, "Formatter").getSelection();
            String[] sheet = new String[1];
            // Hooks the message dialog opened over this shell: it records the first non-empty
            // label text and closes the dialog so close() can return.
            DbObjectsUiTest.onOpen(m -> m.getParent() == s && m.getData() instanceof MessageDialog, m -> {
                sheet[0] = DbObjectsUiTest.all(m, Label.class).map(Label::getText).filter(x -> !x.isEmpty()).findFirst().get();
                ((Window) m.getData()).close();
            });
            assertFalse(w.close());
            assertEquals(Messages.PreferencesDialog_ErrorOpening, sheet[0]);
            // The old text is typed back so the dialog can close at the end of withDialog.
            type(t, old);
            assertFalse(clickedStaysSelected);
        });
    }

    @Test
    void theActiveConnectionKeepsItsPageWhileItsNameIsTyped() throws Exception {
        IConnector maria = ViewsTest.maria();
        Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        ViewsTest.withDialog(() -> PreferencesDialog.openConnectionsPage(main, maria), w -> {
            // The visible field holding "maria" is the name field of the connection's page.
            Text name = DbObjectsUiTest.all(w.getShell(), Text.class).filter(t -> t.isVisible() && t.getText().equals("maria")).findFirst().get();
            type(name, "mariadb");
            ViewsTest.flush();
            // Typing renames the connection as it is typed, and the field must survive the flush,
            // meaning the page was not rebuilt under it.
            assertFalse(name.isDisposed());
            assertEquals("mariadb", maria.getName());
        });
        ConnectionService.getInstance().removeConnection(maria);
    }

    /** What New Connection of the window's Connect item opens. */
    static Object newConnection() throws Exception {
        Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        Object[] opened = new Object[1];
        // Captures the next shell, other than the main window, that carries a JFace window, then
        // closes it so the test goes on.
        DbObjectsUiTest.onOpen(s -> s != main && s.getData() instanceof Window, s -> {
            opened[0] = s.getData();
            s.close();
        });
        ViewsTest.activate(main); // for the menu
        ToolItem connect = ViewsTest.toolItem(main, "Connect");
        // With no saved connections the Connect item is clicked directly; otherwise the last entry
        // of its drop-down menu is taken.
        if (ConnectionService.getInstance().getConnections(IConnector.class).isEmpty()) {
            ViewsTest.click(connect);
        } else {
            Menu menu = ViewsTest.dropDown(connect);
            ViewsTest.click(menu.getItem(menu.getItemCount() - 1)); // New Connection...
        }
        DbObjectsUiTest.waitFor(() -> opened[0] != null);
        return opened[0];
    }

    @Test
    void welcomeNeedsAFamilyAndASingleOneSkipsTheChooser() throws Exception {
        List<DbFamilyPreferences> families = List.of(GaltavelOraclePreferences.getInstance(), PgPreferences.getInstance(),
            MySqlPreferences.getInstance(), MongoPreferences.getInstance());
        try {
            ViewsTest.withDialog(() -> new TMacWelcomeDialog().open(), w -> {
                Shell s = w.getShell();
                // The first push button is the dialog's close button; every other button is a
                // family checkbox, in the order of families above.
                Button close = DbObjectsUiTest.all(s, Button.class).filter(b -> (b.getStyle() & SWT.PUSH) != 0).findFirst().get();
                List<Button> checks = DbObjectsUiTest.all(s, Button.class).filter(b -> b != close).toList();
                // Each checkbox is cleared and clicked so the dialog sees the change; with none
                // checked, the close button is disabled and close() refuses.
                for (Button b : checks) {
                    b.setSelection(false);
                    ViewsTest.click(b);
                }
                assertFalse(close.isEnabled());
                assertFalse(w.close());
                checks.get(2).setSelection(true); // MySQL
                ViewsTest.click(checks.get(2));
                assertTrue(close.isEnabled());
            });
            // Closing with only MySQL checked leaves only MySQL usable, makes it the default
            // platform and makes New Connection open the single-family dialog instead of the
            // chooser.
            assertEquals(List.of(false, false, true, false), families.stream().map(DbFamilyPreferences::isDbFamilyUsable).toList());
            assertEquals(DatabaseSystem.MYSQL, GaltavelPreferences.getInstance().getDefaultDbPlatform());
            assertInstanceOf(NewConnectionDialog.class, newConnection());
        } finally {
            // Restores every family and the default platform even when an assert fails; with all
            // families usable again, the chooser dialog opens.
            families.forEach(f -> f.setDbfamilyUsable(true));
            GaltavelPreferences.getInstance().initializeDefaultPlatform();
        }
        assertInstanceOf(NewConnectionsDialog.class, newConnection());
    }

    @Test
    void theFamilyChooserStartsOnAFamilyItOffers() throws Exception {
        GaltavelPreferences.getInstance().initializeDefaultPlatform(); // Oracle
        // With the default family unusable, the chooser must start on PostgreSQL instead; finally
        // makes the family usable again.
        GaltavelOraclePreferences.getInstance().setDbfamilyUsable(false);
        try {
            assertEquals(DatabaseSystem.POSTGRESQL, ((NewConnectionsDialog) newConnection()).getSelection());
        } finally {
            GaltavelOraclePreferences.getInstance().setDbfamilyUsable(true);
        }
    }
}
