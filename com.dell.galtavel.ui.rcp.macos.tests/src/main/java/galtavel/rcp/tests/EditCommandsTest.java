/*
 * Runs workbench commands through the handler service, as menus and keys do: About, the start
 * page, SQL formatting, conversion to and from a Java string literal, and Find Next/Previous.
 * worksheet() opens SQL text in a worksheet and returns the active editor. Each editing test reads
 * that editor's document after every command and closes it unsaved at the end.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galtavel.rcp.actions.OpenStartPageAction;
import galtavel.rcp.dialogs.AboutDialog;

import com.dell.galtavel.ui.GaltavelUiPlugin;
import com.dell.galtavel.ui.jobs.OpenSqlWorksheetJob;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

class EditCommandsTest {

    static void run(String commandId) throws Exception {
        // The command runs with no trigger event. If it is not defined, not enabled or not
        // handled, executeCommand throws and the test fails.
        PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
    }

    static ITextEditor worksheet(String text) {
        // The active editor is read right after the call, so the worksheet must already be open
        // and active by then.
        OpenSqlWorksheetJob.openSqlWorksheetJob(null, text);
        return (ITextEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    }

    static Control find(Composite parent, Class<?> type) {
        for (Control c : parent.getChildren()) {
            // Depth first: a matching control is returned before its children are searched. null
            // means nothing in the tree matches.
            Control found = type.isInstance(c) ? c : c instanceof Composite ? find((Composite) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void aboutShowsVersionAndBuildOnceAndOpensLicense() throws Exception {
        run("org.eclipse.ui.help.aboutAction");
        // Run twice: the second command must not open another About shell, so exactly one must
        // match.
        run("org.eclipse.ui.help.aboutAction");
        Shell[] abouts = Arrays.stream(Display.getCurrent().getShells())
                .filter(s -> find(s, Text.class) instanceof Text t && t.getText().startsWith("Version: 2.4.3\nBuild: ")).toArray(Shell[]::new);
        assertEquals(1, abouts.length);
        assertFalse(((Text) find(abouts[0], Text.class)).getText().endsWith("?"));
        // FileLocator.toFileURL gives a file URL for the bundled license, so it can be checked as
        // a plain file.
        assertTrue(new File(FileLocator.toFileURL(AboutDialog.class.getResource("/license/License.pdf")).getPath()).isFile());
        // The first Button in the About shell is pressed with a Selection event. After the shell
        // closes, the dialog must no longer report itself opened.
        find(abouts[0], Button.class).notifyListeners(SWT.Selection, null);
        abouts[0].close();
        assertFalse(AboutDialog.isOpened());
    }

    @Test
    void startPageShowsLocalPage() throws Exception {
        // execute() itself, as run() would show a failure in a dialog
        Method execute = OpenStartPageAction.class.getDeclaredMethod("execute");
        execute.setAccessible(true);
        execute.invoke(new OpenStartPageAction());
        IEditorPart page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        assertEquals("org.eclipse.ui.browser.editor", page.getSite().getId());
        Browser browser = StoredProcedureEditorTest.all((Composite) page.getSite().getService(MPart.class).getWidget(), Browser.class, new ArrayList<Browser>()).get(0);
        // Pumps events without sleeping until the browser reaches the local index page or 10 s
        // pass; the assert after it reports the last URL.
        for (long end = System.currentTimeMillis() + 10000; !browser.getUrl().endsWith("/html/index.html") && System.currentTimeMillis() < end;) {
            Display.getCurrent().readAndDispatch();
        }
        assertTrue(browser.getUrl().startsWith("file:/") && browser.getUrl().endsWith("/html/index.html"), browser.getUrl());
        page.getSite().getPage().closeEditor(page, false);
    }

    @Test
    void formatMakeAndStripCode() throws Exception {
        // Keyword case UPPER in the core preference store makes the formatter write SELECT, FROM
        // and WHERE in capitals.
        GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore().setValue("formatter.keywordCase", "UPPER");
        ITextEditor editor = worksheet("select a,b from t where a=1");
        IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
        run("galtavel.command.FORMAT");
        assertEquals("SELECT a, b\nFROM t\nWHERE a = 1", document.get());
        // sql2java wraps each line in quotes, ends it with an escaped \n and joins the lines with
        // +. java2sql must then restore the formatted SQL exactly.
        run("galtavel.command.sql2java");
        assertEquals("\"SELECT a, b\\n\" +\n\"FROM t\\n\" +\n\"WHERE a = 1\"", document.get());
        run("galtavel.command.java2sql");
        assertEquals("SELECT a, b\nFROM t\nWHERE a = 1", document.get());
        editor.close(false);
    }

    @Test
    void findNextAndPrevious() throws Exception {
        ITextEditor editor = worksheet("SELECT x1 FROM t WHERE x1 = 1");
        // In "SELECT x1 FROM t WHERE x1 = 1", the first x1 starts at offset 7, length 2. Find Next
        // must move to the second x1 at 23, and Find Previous back to 7.
        editor.selectAndReveal(7, 2);
        // Pending events are flushed so the selection is in place before the find commands read
        // it.
        ViewsTest.flush();
        run("org.eclipse.ui.edit.findNext");
        assertEquals(23, ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());
        run("org.eclipse.ui.edit.findPrevious");
        assertEquals(7, ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());
        editor.close(false);
    }
}
