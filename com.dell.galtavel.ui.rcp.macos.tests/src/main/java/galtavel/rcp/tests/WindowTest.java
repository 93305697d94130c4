/*
 * JUnit tests that run inside a started workbench and check its active window. One test gathers
 * the menu bar's item texts with mnemonic ampersands removed, walks the shell's widget tree for
 * toolbar item texts and asserts that each expected label is present. The other test calls the
 * advisor's shutdown check under the PROMT_ON_EXIT preference. It answers the prompt from a timer
 * that closes the dialog shown while preShutdown runs.
 */
package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.dell.galtavel.ui.GaltavelUiPlugin;

import galtavel.rcp.ApplicationWorkbenchAdvisor;
import galtavel.rcp.OpenDocumentEventProcessor;

class WindowTest {

    /**
     * Depth-first walk that appends the texts of every ToolBar's items in widget order and enters
     * other Composites recursively. A ToolBar's own children are not searched, and controls that
     * are neither add nothing.
     */
    static void collectToolItems(Composite parent, List<String> texts) {
        for (Control child : parent.getChildren()) {
            if (child instanceof ToolBar) {
                for (ToolItem item : ((ToolBar) child).getItems()) {
                    texts.add(item.getText());
                }
            } else if (child instanceof Composite) {
                collectToolItems((Composite) child, texts);
            }
        }
    }

    @Test
    void windowShowsItsMenusAndToolbar() {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        assertTrue(shell.isVisible());
        List<String> menus = new ArrayList<>();
        for (MenuItem item : shell.getMenuBar().getItems()) {
            // Mnemonic markers are dropped, so "&File" matches "File".
            menus.add(item.getText().replace("&", ""));
        }
        // containsAll only requires the listed names, so extra menus or another order still pass;
        // the gathered list becomes the failure message.
        assertTrue(menus.containsAll(List.of("File", "Edit", "View", "Database", "Window")), menus.toString());
        List<String> items = new ArrayList<>();
        collectToolItems(shell, items);
        assertTrue(items.containsAll(List.of("Connect", "Disconnect", "Worksheet", "Execute", "Compare", "Open Quickly",
            "DB Objects")), items.toString());
    }

    @Test
    void quitPromptFollowsPromtOnExit() {
        IPreferenceStore store = GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore();
        ApplicationWorkbenchAdvisor advisor = new ApplicationWorkbenchAdvisor(new OpenDocumentEventProcessor());
        // With the prompt off, preShutdown is expected to allow shutdown without opening anything.
        store.setValue("PROMT_ON_EXIT", false);
        assertTrue(advisor.preShutdown());
        store.setValue("PROMT_ON_EXIT", true);
        Display display = Display.getCurrent();
        Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        boolean[] asked = new boolean[1];
        // After 500 ms, while preShutdown below is still running, this records whether a shell
        // other than the workbench window is active, which is the prompt, and then closes it.
        display.timerExec(500, () -> {
            asked[0] = display.getActiveShell() != window;
            display.getActiveShell().close();
        });
        // closing the question without Yes keeps the program open and the prompt on
        assertFalse(advisor.preShutdown());
        assertTrue(asked[0]);
        assertTrue(store.getBoolean("PROMT_ON_EXIT"));
        assertTrue(store.getDefaultBoolean("PROMT_ON_EXIT"));
    }
}
