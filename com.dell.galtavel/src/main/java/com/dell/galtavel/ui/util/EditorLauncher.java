package com.dell.galtavel.ui.util;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.dell.galtavel.editor.SqlEditorInput;
import com.dell.galtavel.editor.SqlWorksheetEditor;
import com.dell.galtavel.ui.EditorHelper;
import com.dell.galtavel.ui.services.ActiveConnectionService;

/**
 * Opens files in SQL worksheets.
 */
public final class EditorLauncher {

    private static final EditorLauncher INSTANCE = new EditorLauncher();

    private EditorLauncher() {
    }

    public static EditorLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the file in a worksheet on the active connection, or activates the editor that has it
     * open already.
     *
     * @return the editor, or null when it could not be opened
     */
    public IEditorPart open(IPath path) {
        File file = path.toFile();
        IEditorReference reference = EditorHelper.getEditor(file);
        if (reference != null) {
            IEditorPart editor = reference.getEditor(true);
            reference.getPage().activate(editor);
            return editor;
        }
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            return page.openEditor(new SqlEditorInput(ActiveConnectionService.getDefault().getConnector(), file), SqlWorksheetEditor.ID);
        } catch (PartInitException e) {
            ErrorDialog.openError(page.getWorkbenchWindow().getShell(), "Open File", e.getMessage(), e.getStatus()); //$NON-NLS-1$
            return null;
        }
    }
}
