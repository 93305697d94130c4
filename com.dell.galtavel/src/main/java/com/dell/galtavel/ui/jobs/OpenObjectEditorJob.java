package com.dell.galtavel.ui.jobs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.editor.SqlEditorInput;
import com.dell.galtavel.editor.SqlObjectEditor;

/**
 * Opens a new editor for a stored object's source.
 */
public final class OpenObjectEditorJob {

    private OpenObjectEditorJob() {
    }

    /**
     * Opens, on the UI thread, a new empty object editor on the connection.
     */
    public static void openObjectEditorJob(IConnector connector) {
        OpenSqlWorksheetJob.openEditor(new SqlEditorInput(connector, ""), SqlObjectEditor.ID); //$NON-NLS-1$
    }
}
