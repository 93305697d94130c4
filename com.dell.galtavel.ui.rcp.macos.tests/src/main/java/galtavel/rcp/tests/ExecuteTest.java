/*
 * Runs SQL and MongoDB worksheets against local servers through the workbench UI and checks the
 * results table, the result message and the side views. It expects MySQL on port 3306, PostgreSQL
 * on 5432 and MongoDB on 27017, each with a database named test. The worksheet helper logs on a
 * connector and opens an editor. The run helper clears the results, places the caret, issues a
 * command and waits for a new message. Every wait pumps the SWT event loop on the calling UI
 * thread, so asynchronous jobs and repaints finish before the asserts read widgets.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.editor.SqlWorksheetEditor;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.model.log.WorkLog;
import com.dell.galtavel.ui.jobs.OpenSqlWorksheetJob;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;

class ExecuteTest {

    /**
     * Pumps the current display until done holds or 20 seconds pass, and sleeps 10 ms only when no
     * event was pending, so queued UI work keeps running. The final assert turns a timeout into a
     * test failure. It must run on the UI thread, because Display.getCurrent() is null anywhere
     * else.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getCurrent().readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static SqlWorksheetEditor worksheet(DatabaseSystem system, int port, String user, String text) throws Exception {
        IConnector c = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(system).createConnector("exec", Origin.DEFAULT);
        c.getProperties().setProperty(ConnectorProperties.HOST, "127.0.0.1");
        c.getProperties().setProperty(ConnectorProperties.PORT, String.valueOf(port));
        c.getProperties().setProperty(ConnectorProperties.DATABASE, "test");
        c.getProperties().setProperty(ConnectorProperties.USER, user);
        c.logon();
        OpenSqlWorksheetJob.openSqlWorksheetJob(c, text);
        return (SqlWorksheetEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    }

    /**
     * The message is emptied first because completion is detected only as the message turning
     * non-empty; a leftover message would end the wait at once. The zero-length selection at caret
     * gives the cursor-relative commands their position.
     */
    static String run(SqlWorksheetEditor e, String command, int caret) throws Exception {
        e.getResults().show(null, "");
        e.selectAndReveal(caret, 0);
        EditCommandsTest.run(command);
        waitUntil(() -> !e.getResults().getMessage().isEmpty());
        return e.getResults().getMessage();
    }

    /**
     * Presses the keys in order and lets them go in reverse.
     */
    static void key(int... codes) {
        // For codes {CTRL, CR} the loop runs i = 0..3: i = 0 and 1 post KeyDown for CTRL and then
        // CR; i = 2 maps to index 2*2-1-2 = 1 (CR up) and i = 3 to index 0 (CTRL up).
        for (int i = 0; i < 2 * codes.length; i++) {
            Event event = new Event();
            event.type = i < codes.length ? SWT.KeyDown : SWT.KeyUp;
            event.keyCode = codes[i < codes.length ? i : 2 * codes.length - 1 - i];
            // Modifier and function keys such as SWT.CTRL and SWT.F5 have key codes above 0xFFFF
            // and get no character; plain keys like SWT.CR (13) or 'n' carry their own code as the
            // character.
            event.character = (char) (event.keyCode < 0x10000 ? event.keyCode : 0);
            Display.getCurrent().post(event);
        }
    }

    /**
     * Depth-first and pre-order: a control is tested before its descendants, the first match in
     * child order wins, and null comes back only when nothing in the subtree matches.
     */
    static Control find(Composite parent, Predicate<Control> test) {
        for (Control c : parent.getChildren()) {
            Control found = test.test(c) ? c : c instanceof Composite ? find((Composite) c, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void executeAllFromToExplainProfileErrorAndViews() throws Exception {
        // Three statements with no semicolon after the last one, so the splitter must also end a
        // statement at the end of the text.
        String script = "select 1 as a;\nselect 2 as b;\nselect 3 as c";
        SqlWorksheetEditor e = worksheet(DatabaseSystem.MYSQL, 3306, "root", script);
        Table t = e.getResults().getTable();
        int second = script.indexOf("select 2");
        e.selectAndReveal(second, 0);
        // Posted key events go to the focus control, so the text widget must hold focus before
        // Ctrl+Enter is sent.
        e.getSrcViewer().getTextWidget().setFocus();
        // Ctrl+Enter runs only the statement under the caret, which is why the table holds the
        // single column "b" with value "2".
        key(SWT.CTRL, SWT.CR);
        waitUntil(() -> !e.getResults().getMessage().isEmpty());
        assertTrue(e.getResults().getMessage().startsWith("1 row(s)"));
        assertEquals("b", t.getColumn(0).getText());
        assertEquals("2", t.getItem(0).getText());
        e.getResults().show(null, "");
        // F5 runs all three statements; the table is left showing the last result, column "c".
        key(SWT.F5);
        waitUntil(() -> e.getResults().getMessage().startsWith("3 statements"));
        assertEquals("c", t.getColumn(0).getText());
        // With the caret at the second statement, execute-to-cursor runs statements one and two,
        // and execute-from-cursor runs two and three; the column left in the table shows which
        // statement ran last.
        assertTrue(run(e, "galtavel.command.EXECUTE_TO_CARRET", second).startsWith("2 statements"));
        assertEquals("b", t.getColumn(0).getText());
        assertTrue(run(e, "galtavel.command.EXECUTE_FROM_CARRET", second).startsWith("2 statements"));
        assertEquals("c", t.getColumn(0).getText());
        // Explain is checked only by shape: a plan table with rows and more than one column.
        run(e, "galtavel.command.explain", 0);
        assertTrue(t.getItemCount() > 0 && t.getColumnCount() > 1);
        assertTrue(run(e, "galtavel.command.profile", 0).contains("executed in"));
        e.getSrcViewer().getDocument().set("update no_such_table set x = 1");
        // The failing update must surface its table name in the message and then become the newest
        // work-log entry, which the Problems view is expected to show.
        String error = run(e, "galtavel.command.execute", 0);
        assertTrue(error.contains("no_such_table"), error);
        waitUntil(() -> error.equals(WorkLog.getInstance().getLastItem().getTitle()));
        ViewHelper.showSqlProblems();
        ViewHelper.show(ViewConstant.SQL_MONITOR.getId());
        ViewHelper.show(ViewConstant.SQL_RECALL.getId());
        Composite shell = e.getSite().getShell();
        // The three views open asynchronously, so this waits for the one-column "Problem" table
        // whose first row carries the same error text.
        waitUntil(() -> find(shell, c -> c instanceof Table && ((Table) c).getColumnCount() == 1
            && ((Table) c).getColumn(0).getText().equals("Problem") && ((Table) c).getItem(0).getText().equals(error)) != null);
        Table recall = (Table) find(shell, c -> c instanceof Table && ((Table) c).getColumnCount() == 1
            && ((Table) c).getColumn(0).getText().equals("Statement"));
        assertEquals("update no_such_table set x = 1", recall.getItem(0).getText());
        // Any four-column table with at least eight rows passes, found anywhere in the shell after
        // the earlier runs.
        assertNotNull(find(shell, c -> c instanceof Table && ((Table) c).getColumnCount() == 4 && ((Table) c).getItemCount() >= 8));
        e.getSrcViewer().getDocument().set("");
        recall.setSelection(0);
        // DefaultSelection is the double-click or Enter event; on the recall table it must put the
        // chosen statement back into the emptied editor.
        recall.notifyListeners(SWT.DefaultSelection, null);
        assertEquals("update no_such_table set x = 1", e.getSrcViewer().getDocument().get());
        e.getSite().getPage().closeEditor(e, false);
        e.getConnector().logoff();
    }

    @Test
    void cancelStopsALongStatementAndTheToolbarFollows() throws Exception {
        // pg_sleep(20) keeps the statement running long enough for the toolbar to switch to Cancel
        // and be clicked.
        SqlWorksheetEditor e = worksheet(DatabaseSystem.POSTGRESQL, 5432, "postgres", "select pg_sleep(20)");
        e.getResults().show(null, "");
        // The execute toolbar is taken as the first toolbar with more than five items; its item at
        // index 3 is the Execute drop-down.
        ToolBar bar = (ToolBar) find(e.getSite().getShell(), c -> c instanceof ToolBar && ((ToolBar) c).getItemCount() > 5);
        ToolItem execute = bar.getItem(3);
        assertEquals("Execute", execute.getText());
        // Menu texts are cut at the tab to drop accelerator text; the empty strings are
        // separators.
        assertEquals(List.of("Execute", "", "Execute All", "Execute from Cursor", "Execute to Cursor", "", "Explain Plan", "Profile"),
            Arrays.stream(ViewsTest.dropDown(execute).getItems()).map(i -> i.getText().split("\t")[0]).toList());
        ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
        // a fast statement's end comes after the item turned to Cancel
        e.getSrcViewer().getDocument().set("select 1");
        // Eight quick runs each must leave the item reading Execute after a flush, so a finish
        // that lands before the Cancel state was shown cannot leave the item stuck on Cancel.
        for (int i = 0; i < 8; i++) {
            e.getResults().show(null, "");
            execute.notifyListeners(SWT.Selection, new Event());
            waitUntil(() -> !e.getResults().getMessage().isEmpty());
            ViewsTest.flush();
            assertEquals("Execute", execute.getText());
        }
        e.getSrcViewer().getDocument().set("select pg_sleep(20)");
        e.getResults().show(null, "");
        execute.notifyListeners(SWT.Selection, new Event());
        // The wait needs both conditions, the enabled cancel command and the Cancel label, before
        // clicking, so the second click cancels rather than starts another run.
        waitUntil(() -> commands.getCommand("galtavel.command.cancel").isEnabled() && execute.getText().equals("Cancel"));
        execute.notifyListeners(SWT.Selection, new Event());
        waitUntil(() -> !e.getResults().getMessage().isEmpty());
        assertTrue(e.getResults().getMessage().contains("cancel"), e.getResults().getMessage());
        assertFalse(commands.getCommand("galtavel.command.cancel").isEnabled());
        assertEquals("Execute", execute.getText());
        // With no editor open the execute item must end up disabled.
        e.getSite().getPage().closeAllEditors(false);
        ViewsTest.flush();
        assertFalse(execute.getEnabled());
        e.getConnector().logoff();
    }

    @Test
    void mongoScriptRunsEachDocument() throws Exception {
        // The value '}' puts a closing brace inside quotes, so the script splitter must not end a
        // document there; the copies swap it for the numbers 2 and 3.
        String insert = "{insert: 'gt_docs', documents: [{a: '}'}]}\n";
        // Delete-all followed by three inserts makes four documents, hence "4 statements" and a
        // count of 3.
        String script = "{delete: 'gt_docs', deletes: [{q: {}, limit: 0}]}\n" + insert + insert.replace("'}'", "2") + insert.replace("'}'", "3");
        SqlWorksheetEditor e = worksheet(DatabaseSystem.MONGODB, 27017, "", script);
        e.getSrcViewer().getTextWidget().setFocus();
        key(SWT.F5);
        waitUntil(() -> e.getResults().getMessage().startsWith("4 statements"));
        e.getSrcViewer().getDocument().set("{count: 'gt_docs'}");
        run(e, "galtavel.command.execute", 0);
        assertEquals("3", e.getResults().getTable().getItem(0).getText(0));
        e.getSrcViewer().getDocument().set(script);
        // The caret at the first insert makes execute-to-cursor run the delete and that insert
        // only: "2 statements", then a count of 1.
        assertTrue(run(e, "galtavel.command.EXECUTE_TO_CARRET", script.indexOf(insert)).startsWith("2 statements"));
        e.getSrcViewer().getDocument().set("{count: 'gt_docs'}");
        run(e, "galtavel.command.execute", 0);
        assertEquals("1", e.getResults().getTable().getItem(0).getText(0));
        e.getSite().getPage().closeEditor(e, false);
        e.getConnector().logoff();
    }
}
