/*
 * Checks the File menu and the editor-switching commands on SQL worksheets, reaching them through
 * the menu bar, toolbar items, posted keys and, where a file dialog would block, directly through
 * the save actions with the file chosen in code. Helpers resolve the active window, page and
 * editor. The item helper walks the menu bar by label, while file writes test files into a shared
 * subfolder of the temp directory. Open combines the editor launcher with the recent-files service
 * the way the Open dialog does. All editors are closed without saving after each test, so every
 * test starts with an empty editor area and no save prompts.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galtavel.rcp.actions.QuickExportAction;
import galtavel.rcp.adapters.GaltavelEditorAreaDropAdapter;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.editor.SqlEditorInput;
import com.dell.galtavel.editor.SqlWorksheetEditor;
import com.dell.galtavel.ui.GaltavelUiPlugin;
import com.dell.galtavel.ui.actions.ExportSqlToFileAction;
import com.dell.galtavel.ui.services.OpenRecentFileMenuService;
import com.dell.galtavel.ui.util.EditorLauncher;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.keys.IBindingService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The File menu's jobs on SQL worksheets, dropped files and switching between editors. */
class FilesTest {

    static IWorkbenchWindow window() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }

    static IWorkbenchPage page() {
        return window().getActivePage();
    }

    static SqlWorksheetEditor active() {
        return (SqlWorksheetEditor) page().getActiveEditor();
    }

    /** The menu bar item at the path's end, each menu on the way shown as a click does. */
    static MenuItem item(String... path) {
        // Each label picks the first item whose text, with & mnemonics removed, starts with it,
        // and Show is fired on each menu first so menus filled on showing are current. For
        // ("File", "Open Recent") the bar is shown and File picked, then File's menu is shown and
        // Open Recent picked. A label with no match throws NoSuchElementException, and an empty
        // path returns null.
        Menu menu = window().getShell().getMenuBar();
        MenuItem found = null;
        for (String label : path) {
            menu = found == null ? menu : found.getMenu();
            menu.notifyListeners(SWT.Show, new Event());
            found = Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith(label)).findFirst().get();
        }
        return found;
    }

    static File file(String name, String text) throws Exception {
        // The same path is reused across tests, and writeString replaces any earlier content, so
        // each test sets the text it expects.
        File file = new File(System.getProperty("java.io.tmpdir"), "galtavel-files/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** What File > Open... does with the file chosen in its dialog. */
    static SqlWorksheetEditor open(File file) {
        // Opening puts the file in an editor, and the second call records it in the recent list,
        // where the recent-files tests read it as the newest entry.
        IEditorPart editor = EditorLauncher.getInstance().open(Path.fromOSString(file.getPath()));
        OpenRecentFileMenuService.getInstance().updateRecentFilesMenu(file);
        return (SqlWorksheetEditor) editor;
    }

    static SqlWorksheetEditor worksheet(String text) {
        return (SqlWorksheetEditor) EditCommandsTest.worksheet(text);
    }

    static String text(SqlWorksheetEditor e) {
        return e.getSrcViewer().getDocument().get();
    }

    @AfterEach
    void closeAll() {
        // Unsaved changes are discarded so no save prompt blocks the next test; the recent-files
        // test also calls this mid-test to empty the editor area.
        page().closeAllEditors(false);
    }

    @Test
    void newWorksheetIsOnTheActiveConnection() throws Exception {
        // Makes a connection active first; every worksheet opened afterwards, by whatever route,
        // must be bound to it.
        IConnector maria = DbObjectsUiTest.maria();
        ViewsTest.click(item("File", "New"));
        ViewsTest.click(ViewsTest.toolItem(window().getShell(), "Worksheet"));
        ViewsTest.click(item("View", "Editors", "Show SQL Worksheet"));
        // the keys as pressed, in the scheme the program's own customization makes active:
        // a worksheet at once, no chooser between it and the platform's New
        assertEquals("galtavel.rcp.scheme", PlatformUI.getWorkbench().getService(IBindingService.class).getActiveScheme().getId());
        // Posted key events reach only the active shell, so the workbench window is activated
        // before Ctrl+N.
        ViewsTest.activate(window().getShell());
        ExecuteTest.key(SWT.CTRL, 'n');
        // Three editors come from the menu, toolbar and view routes and the fourth from Ctrl+N,
        // which goes through the event queue; hence the wait rather than a plain assert.
        DbObjectsUiTest.waitFor(() -> page().getEditorReferences().length == 4);
        for (var r : page().getEditorReferences()) {
            assertEquals(maria, ((SqlWorksheetEditor) r.getEditor(false)).getConnector());
        }
        maria.logoff();
    }

    @Test
    void openedFilesEnterOpenRecentAndOpenFromThere() throws Exception {
        File a = file("a.sql", "select 'a'");
        File b = file("b.sql", "select 'b'");
        assertEquals("select 'a'", text(open(a)));
        open(b);
        // The recent list is newest first: after opening a and then b, b is item 0 and a is item
        // 1.
        Menu recent = item("File", "Open Recent").getMenu();
        recent.notifyListeners(SWT.Show, new Event());
        assertEquals(b.getPath(), recent.getItem(0).getText());
        assertEquals(a.getPath(), recent.getItem(1).getText());
        // Choosing a file that is already open activates its editor instead of adding one, so the
        // count stays at 2.
        ViewsTest.click(recent.getItem(1));
        assertEquals(2, page().getEditorReferences().length);
        assertEquals("a.sql", active().getTitle());
        closeAll();
        // Show is fired again so the menu is rebuilt; choosing a from the list also moved it to
        // the top, so item 0 is now a.
        recent.notifyListeners(SWT.Show, new Event());
        ViewsTest.click(recent.getItem(0));
        assertEquals("select 'a'", text(active()));
        assertEquals(a, OpenRecentFileMenuService.getInstance().getRecentFiles().get(0));
    }

    @Test
    void saveNewThenInPlaceAndSaveAsElsewhere() throws Exception {
        File first = file("first.sql", "");
        File other = file("other.sql", "");
        SqlWorksheetEditor e = worksheet("select 1");
        IDialogSettings settings = GaltavelUiPlugin.getSettings(getClass(), "saveToFile");
        // the Save handler's action, with the file chosen in place of its dialog
        new QuickExportAction(e, e.getSrcViewer(), settings) {
            @Override
            protected String chooseFile() {
                return first.getPath();
            }
        }.run();
        assertEquals("select 1", Files.readString(first.toPath()));
        assertEquals("first.sql", e.getTitle());
        e.getSrcViewer().getDocument().set("select 2");
        // Once the worksheet has a file, the Save command writes in place with no file choice,
        // which is why no dialog stub is needed here.
        EditCommandsTest.run("galtavel.rcp.command.Save");
        assertEquals("select 2", Files.readString(first.toPath()));
        assertFalse(e.isDirty());
        e.getSrcViewer().getDocument().set("select 3");
        // Save As writes to the other file only, moves the editor's input to it and clears the
        // dirty flag, while first.sql keeps the older text.
        new ExportSqlToFileAction(e, e.getSrcViewer(), settings) {
            @Override
            protected String chooseFile() {
                return other.getPath();
            }
        }.run();
        assertEquals("select 3", Files.readString(other.toPath()));
        assertEquals("select 2", Files.readString(first.toPath()));
        assertEquals(other, ((SqlEditorInput) e.getEditorInput()).getFile());
        assertFalse(e.isDirty());
        // the keys as pressed run Save As, whose file dialog Escape closes
        String[] ran = new String[2];
        IExecutionListener listener = new IExecutionListener() {
            @Override
            public void preExecute(String commandId, ExecutionEvent event) {
                ran[0] = commandId;
                Display.getCurrent().timerExec(1000, new Runnable() {
                    @Override
                    public void run() {
                        if (ran[1] == null) {
                            ExecuteTest.key(SWT.ESC);
                            Display.getCurrent().timerExec(1000, this);
                        }
                    }
                });
            }

            @Override
            public void postExecuteSuccess(String commandId, Object returnValue) {
                ran[1] = commandId;
            }

            @Override
            public void postExecuteFailure(String commandId, ExecutionException exception) {
            }

            @Override
            public void notHandled(String commandId, NotHandledException exception) {
            }
        };
        ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
        commands.addExecutionListener(listener);
        ViewsTest.activate(window().getShell());
        ExecuteTest.key(SWT.CTRL, SWT.SHIFT, 's');
        DbObjectsUiTest.waitFor(() -> ran[1] != null);
        // The listener is removed so later command runs in other tests do not start the Escape
        // timer.
        commands.removeExecutionListener(listener);
        assertEquals("galtavel.rcp.command.SaveAs", ran[0]);
    }

    @Test
    void revertOnlyForAChangedFileBringsItsTextBack() throws Exception {
        String[] revert = { "File", "Revert To Saved" };
        // A changed worksheet with no file behind it leaves Revert disabled, as does an opened
        // file with no changes; only a changed file enables it.
        worksheet("").getSrcViewer().getDocument().set("changed");
        // Each call to item walks and shows the menus again, so the enabled state is read after
        // the menu has refreshed it.
        assertFalse(item(revert).getEnabled());
        SqlWorksheetEditor e = open(file("revert.sql", "select 'saved'"));
        assertFalse(item(revert).getEnabled());
        e.getSrcViewer().getDocument().set("select 'changed'");
        assertTrue(item(revert).getEnabled());
        ViewsTest.click(item(revert));
        assertEquals("select 'saved'", text(e));
        assertFalse(e.isDirty());
    }

    @Test
    void closeOthersKeepsTheActiveAndAsksForChangedOnes() throws Exception {
        // Only the first of the three worksheets is changed, so exactly one save prompt is
        // expected; the last-opened worksheet is the active one that must survive.
        worksheet("").getSrcViewer().getDocument().set("changed");
        worksheet("");
        SqlWorksheetEditor kept = worksheet("kept");
        boolean[] asked = new boolean[1];
        // Hooks the next message dialog to note that it was asked and to answer Don't Save, so
        // closing goes on without saving.
        DbObjectsUiTest.onOpen(DbObjectsUiTest.window(MessageDialog.class), s -> {
            asked[0] = true;
            DbObjectsUiTest.click(s, "Don't Save");
        });
        ViewsTest.click(item("File", "Close Others"));
        assertTrue(asked[0]);
        assertEquals(1, page().getEditorReferences().length);
        assertEquals(kept, active());
    }

    @Test
    void droppedFilesOpenAndEnterTheRecentList() throws Exception {
        File dropped = file("dropped.sql", "select 'dropped'");
        // as SWT makes it for files dropped from the desktop
        Constructor<?> dnd = DropTargetEvent.class.getConstructors()[0];
        Constructor<?> source = dnd.getParameterTypes()[0].getDeclaredConstructor();
        source.setAccessible(true);
        Event e = (Event) source.newInstance();
        // The typed event takes its widget from the source event, so the shell is set before the
        // event is wrapped.
        e.widget = window().getShell();
        DropTargetEvent event = (DropTargetEvent) dnd.newInstance(e);
        // The first FileTransfer type marks the data as a list of file paths, the form desktop
        // file drops take.
        event.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
        event.data = new String[] { dropped.getPath() };
        new GaltavelEditorAreaDropAdapter(window()).drop(event);
        // The drop is handled through the event queue, so it is flushed before the opened editor
        // and the recent list are read.
        ViewsTest.flush();
        assertEquals("select 'dropped'", text(active()));
        assertEquals(dropped, OpenRecentFileMenuService.getInstance().getRecentFiles().get(0));
    }

    @Test
    void nextAndPreviousEditorSwitchBetweenWorksheets() throws Exception {
        // With a, b and c opened in that order, Next from a gives b, two Previous steps go b to a
        // and then wrap round to c, and Next from c wraps back to a.
        SqlWorksheetEditor a = worksheet("1"), b = worksheet("2"), c = worksheet("3");
        page().activate(a);
        EditCommandsTest.run("galtavel.rcp.command.NextEditor");
        assertEquals(b, active());
        EditCommandsTest.run("galtavel.rcp.command.PreviousEditor");
        EditCommandsTest.run("galtavel.rcp.command.PreviousEditor");
        assertEquals(c, active());
        EditCommandsTest.run("galtavel.rcp.command.NextEditor");
        assertEquals(a, active());
    }
}
