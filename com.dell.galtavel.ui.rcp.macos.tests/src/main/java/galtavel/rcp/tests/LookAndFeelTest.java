/*
 * Checks the look of the workbench: the theme's own tab renderers on editor and view stacks, that
 * editor tabs stay visible even in a narrow folder, the sash width of the sash layouts, and the
 * flag that reports whether the main window is active. The folder helper climbs from a part's
 * model widget up to its enclosing tab folder so the renderer can be read. Private layout state is
 * read by reflection, because the sash layout class is only known by name.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galtavel.rcp.renderers.MacEditorTabRenderer;
import galtavel.rcp.renderers.MacViewTabRenderer;
import galtavel.rcp.shell.ShellActivationService;

import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The theme's tab renderers and sash width, and the activation flag the painters read. */
class LookAndFeelTest {

    /**
     * Climbs parents from the part's own widget; a part outside any tab folder ends in a
     * NullPointerException once the climb passes the top shell.
     */
    static CTabFolder folder(IWorkbenchPart part) {
        Control c = (Control) part.getSite().getService(MPart.class).getWidget();
        while (!(c instanceof CTabFolder)) {
            c = c.getParent();
        }
        return (CTabFolder) c;
    }

    @Test
    void stacksUseTheThemeRenderersAndSashWidth() throws Exception {
        EditCommandsTest.worksheet("select 1");
        var second = EditCommandsTest.worksheet("select 2");
        // Flushing lets the two new editors lay out before tab visibility is checked.
        ViewsTest.flush();
        CTabFolder editors = folder(second);
        assertInstanceOf(MacEditorTabRenderer.class, editors.getRenderer());
        // no tab pushed out of sight
        for (CTabItem item : editors.getItems()) {
            assertTrue(item.isShowing(), item.getText());
        }
        assertInstanceOf(MacViewTabRenderer.class, folder(ViewHelper.show(ViewConstant.CONNECTIONS.getId())).getRenderer());
        // The sash layout class is matched through the default toString of the layout, "class
        // name@hash", since the class itself is not reachable here.
        List<Composite> sashed = DbObjectsUiTest.all(second.getSite().getShell(), Composite.class)
            .filter(c -> String.valueOf(c.getLayout()).contains(".SashLayout@")).toList();
        assertFalse(sashed.isEmpty());
        for (Composite c : sashed) {
            // sashWidth is a private field, read by reflection; every sash layout must use 3
            // pixels.
            Field width = c.getLayout().getClass().getDeclaredField("sashWidth");
            width.setAccessible(true);
            assertEquals(3, width.getInt(c.getLayout()));
        }
        second.getSite().getPage().closeAllEditors(false);
    }

    @Test
    void aLoneUnselectedEditorTabIsLaidOutInANarrowFolder() {
        // A bare shell and a 100×60 folder with one tab that was never selected isolate the editor
        // renderer from the workbench; the tab must still be laid out as showing, not hidden as
        // overflow.
        Shell shell = new Shell(Display.getCurrent());
        CTabFolder folder = new CTabFolder(shell, SWT.NONE);
        folder.setRenderer(new MacEditorTabRenderer(folder));
        CTabItem tab = new CTabItem(folder, SWT.NONE);
        tab.setText("w.sql");
        folder.setBounds(0, 0, 100, 60);
        folder.layout(true);
        assertTrue(tab.isShowing());
        shell.dispose();
    }

    @Test
    void activationFlagFollowsTheWindow() {
        Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        ViewsTest.activate(main);
        assertTrue(ShellActivationService.isShellActive());
        // A second shell with the main window's bounds takes activation; the flag must drop while
        // it is active and come back once main is active again.
        Shell other = new Shell(main.getDisplay());
        other.setBounds(main.getBounds());
        other.open();
        ViewsTest.activate(other);
        assertFalse(ShellActivationService.isShellActive());
        other.dispose();
        ViewsTest.activate(main);
        assertTrue(ShellActivationService.isShellActive());
    }
}
