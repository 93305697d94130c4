package galtavel.rcp.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class WindowTest {

    @Test
    void windowIsOpen() {
        assertTrue(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().isVisible());
    }
}
