/*
 * Drives the schema compare dialog three ways against one MySQL-family connection: from the
 * Database menu, from the first entry of the Compare tool item's drop-down, and from the history
 * entry those two runs leave in that drop-down. The test first builds schemas gw_l and gw_r so
 * that one table exists only on the left and column c of table t differs in type. compare() fills
 * each dialog opened by the first two runs and checks its result text. The history entry's dialog
 * must report no differences. Finally the Database > Schema Compare submenu must list the same
 * pair.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dell.galtavel.compare.ui.dialogs.CompareSchemasDialog;
import com.dell.galtavel.core.IConnector;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * Schema Compare > New... from the Database menu and the toolbar, then the pair from the history.
 */
public class CompareTest {

    /**
     * One line per difference the test sets up: only_l exists only in gw_l, and t.c is int on the
     * left and varchar(10) on the right. The order of the lines and the single newline must match
     * getResult() exactly.
     */
    static final String EXPECTED = "TABLE only_l only in maria.gw_l\nTABLE t: column c differs: INTEGER / VARCHAR(10)";

    /**
     * Picks the connection and the schemas in the dialog, compares and checks the result.
     */
    static void compare(org.eclipse.jface.window.Window window, IConnector maria) {
        // Reaches the form by fixed position: the first child of the shell's first child holds the
        // controls in rows of three per side. The left connection and schema combos are at indices
        // 1 and 2, the right ones at 4 and 5, so any change to the dialog's layout shifts these.
        Control[] controls = ((Composite) ((Composite) window.getShell().getChildren()[0]).getChildren()[0]).getChildren();
        for (int i = 0; i < 2; i++) {
            Combo connection = (Combo) controls[1 + 3 * i];
            // indexOf returns -1 when the display name is not listed, and SWT ignores an
            // out-of-range select, so the combo then keeps its previous choice.
            connection.select(connection.indexOf(maria.getDisplayName()));
            // select() alone sends no selection event, so the combo is also clicked before its
            // schema combo is filled.
            ViewsTest.click(connection);
            ((Combo) controls[2 + 3 * i]).setText(i == 0 ? "gw_l" : "gw_r");
        }
        // The default button is used rather than searching by label, and its text is checked so
        // that a different default button fails here instead of being pressed.
        Button compare = window.getShell().getDefaultButton();
        assertEquals("Compare", compare.getText());
        ViewsTest.click(compare);
        assertEquals(EXPECTED, ((CompareSchemasDialog) window).getResult());
    }

    @Test
    public void newFromDatabaseMenuAndToolbarThenFromHistory() throws Exception {
        IConnector maria = ViewsTest.maria("create database if not exists gw_l", "create database if not exists gw_r",
            "drop table if exists gw_l.t", "drop table if exists gw_l.only_l", "drop table if exists gw_r.t",
            "create table gw_l.t (id int, c int)", "create table gw_l.only_l (id int)", "create table gw_r.t (id int, c varchar(10))");
        // First run: the Database menu's action opens the dialog, and compare() is the handler for
        // the window it opens.
        ViewsTest.withDialog(ViewsTest.action("com.dell.galtavel.m_database", "Schema Compare", "New...")::run, w -> compare(w, maria));
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        ToolItem item = ViewsTest.toolItem(shell, "Compare");
        ViewsTest.activate(shell);
        ViewsTest.withDialog(() -> {
            // ViewsTest.dropDown throws checked exceptions, which the Runnable cannot declare, so
            // they are rethrown as AssertionError to fail the test.
            try {
                ViewsTest.click(ViewsTest.dropDown(item).getItem(0));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, w -> compare(w, maria));
        // History labels join the left and right display names with " - "; both sides are the same
        // connection here.
        String pair = maria.getDisplayName() + " - " + maria.getDisplayName();
        Menu menu = ViewsTest.dropDown(item);
        // The pair is expected at index 2 of the drop-down, so an item added above it shifts this
        // index.
        assertEquals(pair, menu.getItem(2).getText());
        ViewsTest.withDialog(() -> ViewsTest.click(menu.getItem(2)),
            w -> assertEquals("No differences.", ((CompareSchemasDialog) w).getResult()));
        Menu bar = shell.getMenuBar();
        // If no menu bar item's text contains Database, get() throws and the test fails.
        Menu database = Arrays.stream(bar.getItems()).filter(i -> i.getText().contains("Database")).findFirst().get().getMenu();
        // Each menu gets an SWT.Show event before its items are read, as a real opening would send
        // one first.
        database.notifyListeners(SWT.Show, new Event());
        Menu schemaCompare = Arrays.stream(database.getItems()).filter(i -> i.getText().equals("Schema Compare")).findFirst().get().getMenu();
        schemaCompare.notifyListeners(SWT.Show, new Event());
        assertTrue(Arrays.stream(schemaCompare.getItems()).map(MenuItem::getText).anyMatch(pair::equals));
    }
}
