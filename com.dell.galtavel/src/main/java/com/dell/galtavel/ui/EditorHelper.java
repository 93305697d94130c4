/*
 * Looks up an open editor by the file it edits, searching every page of every workbench window and
 * returning the first match.
 */
package com.dell.galtavel.ui;

import java.io.File;
import java.net.URI;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.dell.galtavel.editor.SqlEditorInput;

/**
 * Finds open editors.
 */
public final class EditorHelper {

    private EditorHelper() {
    }

    /**
     * The open editor whose input is that file, or null.
     */
    public static IEditorReference getEditor(File file) {
        // Both sides are compared as absolute files, so a relative path from the caller still
        // matches; File.equals compares paths, not the file on disk.
        File wanted = file.getAbsoluteFile();
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            for (IWorkbenchPage page : window.getPages()) {
                for (IEditorReference reference : page.getEditorReferences()) {
                    // When getEditorInput fails for an editor, that editor is skipped and the
                    // search goes on instead of ending.
                    try {
                        if (wanted.equals(getFile(reference.getEditorInput()))) {
                            return reference;
                        }
                    } catch (PartInitException e) {
                        // an input that cannot be restored is on no file
                    }
                }
            }
        }
        return null;
    }

    private static File getFile(IEditorInput input) {
        if (input instanceof SqlEditorInput) {
            return ((SqlEditorInput) input).getFile();
        }
        if (input instanceof IURIEditorInput) {
            URI uri = ((IURIEditorInput) input).getURI();
            // Only file URIs map to a File; any other scheme, and any other kind of input, counts
            // as no file and so never matches.
            return "file".equals(uri.getScheme()) ? new File(uri) : null; //$NON-NLS-1$
        }
        return null;
    }
}
