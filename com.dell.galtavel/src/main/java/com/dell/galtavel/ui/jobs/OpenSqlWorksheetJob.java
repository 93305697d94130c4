package com.dell.galtavel.ui.jobs;

import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.editor.SqlEditorInput;
import com.dell.galtavel.editor.SqlWorksheetEditor;

/**
 * Opens a new SQL worksheet.
 */
public final class OpenSqlWorksheetJob {

    private OpenSqlWorksheetJob() {
    }

    /**
     * Opens, on the UI thread, a new worksheet with that text on the connection (which may be
     * null).
     */
    public static void openSqlWorksheetJob(IConnector connector, String text) {
        openEditor(new SqlEditorInput(connector, text), SqlWorksheetEditor.ID);
    }

    static void openEditor(final IEditorInput input, final String editorId) {
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                SafeRunnable.run(new SafeRunnable() {
                    @Override
                    public void run() throws Exception {
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, editorId);
                    }
                });
            }
        });
    }
}
