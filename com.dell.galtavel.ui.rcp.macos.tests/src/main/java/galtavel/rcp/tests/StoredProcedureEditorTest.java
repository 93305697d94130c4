/*
 * Drives one workbench scenario in a fixed order. A connector is logged on, then a SQL worksheet
 * and an object editor are opened, and the shared tool item found by executeItem is checked to
 * switch between Execute and Compile as the active editor changes. SQL is then set into the
 * editor's document and compiled or run through the item and commands. The results are read back
 * from the problems and run views, which are found by walking their widget trees with in and all.
 * At the end, toggle commands close two views and open one, and the connector is logged off.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.editor.SqlObjectEditor;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.ui.jobs.OpenObjectEditorJob;
import com.dell.galtavel.ui.jobs.OpenSqlWorksheetJob;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The stored procedure editor on the Oracle stand-in (H2 in Oracle mode: no PL/SQL). */
class StoredProcedureEditorTest {

    /**
     * Depth-first walk that appends to found every descendant of parent that is an instance of
     * type, in child order, and returns that same list. The parent itself is never tested. A
     * matching control that is also a Composite is both added and descended into.
     */
    static <T extends Control> List<T> all(Composite parent, Class<T> type, List<T> found) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Composite) {
                all((Composite) c, type, found);
            }
        }
        return found;
    }

    /**
     * Fails the test when the view is not open. Otherwise it casts the widget of the view's MPart
     * to Composite and collects matching controls in tree order, so index 0 is the first one met.
     */
    static <T extends Control> List<T> in(String viewId, Class<T> type) {
        IViewPart view = ViewHelper.find(viewId);
        assertNotNull(view, viewId);
        return all((Composite) view.getSite().getService(MPart.class).getWidget(), type, new ArrayList<T>());
    }

    /**
     * Scans every tool bar under the active window's shell for the first item labelled Execute or
     * Compile. get throws NoSuchElementException when there is none.
     */
    static ToolItem executeItem() {
        return all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ToolBar.class, new ArrayList<ToolBar>()).stream()
                .flatMap(t -> Arrays.stream(t.getItems())).filter(i -> i.getText().equals("Execute") || i.getText().equals("Compile")).findFirst().get();
    }

    static String executeItemText() {
        return executeItem().getText();
    }

    @Test
    void compileRunRunAgainAndViews() throws Exception {
        // The connector is built from the ORACLE platform family and logged on before any editor
        // opens, because both jobs below take it as their connection.
        IConnector ora = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(DatabaseSystem.ORACLE).createConnector("ora", Origin.DEFAULT);
        ora.getProperties().setProperty(ConnectorProperties.HOST, "localhost");
        ora.getProperties().setProperty(ConnectorProperties.PORT, "1521");
        ora.getProperties().setProperty(ConnectorProperties.DATABASE, "editortest");
        ora.logon();
        OpenSqlWorksheetJob.openSqlWorksheetJob(ora, "");
        ViewsTest.flush();
        assertEquals("Execute", executeItemText());
        OpenObjectEditorJob.openObjectEditorJob(ora);
        // The editor is read from the active page right after the job, before flushing, and the
        // test relies on the job having made it active.
        SqlObjectEditor editor = (SqlObjectEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        ViewsTest.flush();
        assertEquals("Compile", executeItemText());

        // the toolbar's item compiles here: enabled as F9 is, with the Compile tooltip and menu, and a click compiles with nothing logged
        ToolItem item = executeItem();
        assertTrue(item.getEnabled());
        assertTrue(item.getToolTipText().startsWith("Compile"), item.getToolTipText());
        Menu menu = ViewsTest.dropDown(item);
        assertTrue(menu.getItem(0).getText().startsWith("Compile"), menu.getItem(0).getText());
        // The connected database must reject this text. The click must then log nothing and
        // produce one problem row whose column at index 2 starts with Syntax error.
        editor.getDocumentProvider().getDocument(editor.getEditorInput()).set("CREATE OR REPLACE PROCEDURE p IS\nBEGIN\n  NULL;\nEND;\n/");
        DbObjectsUiTest.assertNothingLogged(() -> item.notifyListeners(SWT.Selection, new Event()));
        // The problems view exists only after the compile above; its first Table holds the rows.
        Table problems = in(ViewConstant.PLSQL_PROBLEMS.getId(), Table.class).get(0);
        assertEquals(1, problems.getItemCount());
        assertTrue(problems.getItem(0).getText(2).startsWith("Syntax error"));

        // The editor is activated again before the commands, so that they reach it and not a view
        // opened in between.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);
        // This statement compiles, so the same problems table read earlier must drop to 0 items.
        editor.getDocumentProvider().getDocument(editor.getEditorInput()).set("CREATE ALIAS max2 FOR 'java.lang.Math.max(int,int)';");
        EditCommandsTest.run("galtavel.command.compile_debug");
        assertEquals(0, problems.getItemCount());
        ViewsTest.flush();
        assertTrue(item.getEnabled());
        EditCommandsTest.run("galtavel.command.run");
        // The run view must hold exactly three text fields: index 0 is the result, and 1 and 2 are
        // the arguments. With 3 and 7 entered and the first button pressed, the result field reads
        // 7, the larger one.
        List<Text> values = in(ViewConstant.RUN_STORED_PROCEDURE.getId(), Text.class);
        assertEquals(3, values.size());
        values.get(1).setText("3");
        values.get(2).setText("7");
        in(ViewConstant.RUN_STORED_PROCEDURE.getId(), Button.class).get(0).notifyListeners(SWT.Selection, null);
        assertEquals("7", in(ViewConstant.RUN_STORED_PROCEDURE.getId(), Text.class).get(0).getText());

        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);
        EditCommandsTest.run("galtavel.command.run_again");
        // Run again must reuse the last arguments, so the fields read 7, 3, 7 without retyping.
        assertEquals(List.of("7", "3", "7"), in(ViewConstant.RUN_STORED_PROCEDURE.getId(), Text.class).stream().map(Text::getText).toList());

        // Each toggle flips one view: the problems and run views were open and close, while the
        // output view was closed and opens.
        for (String toggle : new String[] { "TogglePlSqlProblemsView", "ToggleRunStoredProcedureView", "ToggleDbmsOutputView" }) {
            EditCommandsTest.run("galtavel.rcp.command." + toggle);
        }
        assertNull(ViewHelper.find(ViewConstant.PLSQL_PROBLEMS.getId()));
        assertNull(ViewHelper.find(ViewConstant.RUN_STORED_PROCEDURE.getId()));
        assertNotNull(ViewHelper.find(ViewConstant.DBMS_OUTPUT.getId()));
        // Closing the editor without saving must bring the same item back to Execute, tooltip
        // included.
        editor.close(false);
        ViewsTest.flush();
        assertEquals("Execute", executeItemText());
        assertTrue(item.getToolTipText().startsWith("Execute"), item.getToolTipText());
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
        ora.logoff();
    }
}
