/*
 * Keeps one static flag that says whether the application's window counts as active, and redraws
 * the shell whenever that flag flips. initialize attaches a shell listener to the given shell, and
 * a dispose listener detaches it again. The listener sets the flag on activation. On deactivation
 * it clears the flag, unless focus moved to a sheet shell or to a shell whose data is a popup
 * editor. ToolBarPainter reads the flag on each paint to pick its colors.
 */
package galtavel.rcp.shell;

import com.dell.galtavel.ui.popupeditors.AbstractPopupEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ShellActivationService {
    /**
     * Static, so every listener writes the same value. It starts true, so paints before any shell
     * event use the active look.
     */
    private static boolean shellActive = true;

    private final class ShellActivationListener implements ShellListener {
        private void redrawShell(ShellEvent e) {
            ((Shell) e.getSource()).redraw();
        }

        private void setShellActive(boolean active) {
            ShellActivationService.shellActive = active;
        }

        public void shellActivated(ShellEvent e) {
            // Redraws only on a real change, so repeated activation events don't repaint.
            if (!shellActive) {
                setShellActive(true);
                redrawShell(e);
            }
        }

        public void shellClosed(ShellEvent e) {
        }

        /**
         * Clears the flag when no shell is active or focus moves to a shell checkShell accepts;
         * popup editors and sheet shells keep it set.
         */
        public void shellDeactivated(ShellEvent e) {
            // SWT returns null here when no shell of this application is active, for example when
            // another application has focus. That case always clears the flag.
            Shell activeShell = Display.getDefault().getActiveShell();
            if (activeShell == null) {
                if (shellActive) {
                    setShellActive(false);
                    redrawShell(e);
                }

            } else {

                if (checkShell(activeShell)) {
                    if (shellActive) {
                        setShellActive(false);
                        redrawShell(e);
                    }
                }
            }
        }

        // Sheet shells and popup editors do not count as leaving the application shell
        private boolean checkShell(Shell activeShell) {
            // Tests the SHEET style bit. Any shell created with SWT.SHEET is treated as part of
            // the current window.
            if ((activeShell.getStyle() & SWT.SHEET) == SWT.SHEET) {
                return false;
            } else if (activeShell.getData() != null && activeShell.getData() instanceof AbstractPopupEditor) {
                return false;
            }
            return true;
        }

        public void shellDeiconified(ShellEvent e) {
        }

        public void shellIconified(ShellEvent e) {
        }
    }

    /**
     * The instance is not stored anywhere; only the listeners it registers keep it reachable.
     */
    private ShellActivationService(final Shell shell) {
        if (shell != null) {
            final ShellListener listener = new ShellActivationListener();
            shell.addShellListener(listener);
            shell.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    shell.removeShellListener(listener);
                }
            });
        }
    }


    public static boolean isShellActive() {
        return shellActive;
    }

    public static void initialize(Shell shell) {
        // The constructor tolerates null, but the public entry point rejects it.
        if (shell == null) {
            throw new IllegalStateException("Shell cannot be null");
        }

        new ShellActivationService(shell);
    }
}
