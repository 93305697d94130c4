/*
 * Configures the workbench: its window advisor, the initial perspective, a save-and-confirm step
 * at shutdown, and draining of queued OpenDocument requests whenever the event loop goes idle.
 * preShutdown saves the workspace and, when the PROMT_ON_EXIT preference is set, asks the user to
 * confirm, writing the toggle's choice back into that preference. The constructor's
 * OpenDocumentEventProcessor is the one Application registered on the display, so files queued by
 * that listener are opened from eventLoopIdle.
 */
package galtavel.rcp;

import com.dell.galtavel.ui.GaltavelUiPlugin;

import java.io.IOException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    private static final String PROMT_LABEL = "Always quit without a prompt";
    private static final String QUIT_QUESTION = "Are you sure you want to quit Toad?";

    /**
     * Perspective used on application start.
     */
    private static final String PERSPECTIVE_ID = "com.dell.galtavel.GaltavelPerspective";
    
    /**
     * True while the quit question is showing; a second shutdown request arriving meanwhile is
     * refused by preShutdown, so only one dialog opens at a time.
     */
    private boolean isQuidQuestionOpened = false;

    private final OpenDocumentEventProcessor openDocProcessor;

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    @Override
    public String getMainPreferencePageId() {
        return super.getMainPreferencePageId();
    }

    @Override
    public boolean preShutdown() {
        // save all workspace on exit
        try {
            // Runs before the prompt, so the workspace is saved even if the user then cancels; a
            // failed save is logged and does not block shutdown.
            ResourcesPlugin.getWorkspace().save(true, null);
        } catch (CoreException e) {
            Platform.getLog(getClass()).log(e.getStatus());
        }

        if (!isQuidQuestionOpened) {
            boolean prompt = GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore().getBoolean("PROMT_ON_EXIT");

            if (prompt) {
                isQuidQuestionOpened = true;
                MessageDialogWithToggle dialog = MessageDialogWithToggle.open(MessageDialog.QUESTION, Display.getDefault().getActiveShell(), "",
                        QUIT_QUESTION, PROMT_LABEL, false, null, null, SWT.SHEET);
                isQuidQuestionOpened = false;

                // Any answer but Yes, including closing the dialog, cancels shutdown.
                if (dialog.getReturnCode() != IDialogConstants.YES_ID) {
                    return false;
                }
                // The toggle means never ask again, so a checked toggle stores false and later
                // shutdowns skip the prompt.
                GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore().setValue("PROMT_ON_EXIT", !dialog.getToggleState());
                try {
                    // save preferences
                    ((ScopedPreferenceStore) GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore()).save();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return super.preShutdown();
        } else {
            return false;
        }
    }

    public ApplicationWorkbenchAdvisor(OpenDocumentEventProcessor openDocProcessor) {
        this.openDocProcessor = openDocProcessor;
    }

    @Override
    public void eventLoopIdle(Display display) {
        // Runs on the UI thread each time the loop is idle, so paths queued by handleEvent are
        // opened once the workbench is up.
        openDocProcessor.openFiles();
        try {
            super.eventLoopIdle(display);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void initialize(IWorkbenchConfigurer configurer) {
    	super.initialize(configurer);
    }
}
