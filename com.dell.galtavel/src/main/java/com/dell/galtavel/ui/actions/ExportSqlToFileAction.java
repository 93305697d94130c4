/*
 * Adapts the file export to an SQL editor: the editor title is the proposed file name, and the
 * viewer's whole document is the text written. After the write, the editor is switched to a new
 * input on the saved file.
 */
package com.dell.galtavel.ui.actions;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorInput;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.editor.ISourceEditor;
import com.dell.galtavel.editor.SqlEditorInput;
import com.dell.galtavel.ui.editors.IGaltavelEditor;

/**
 * Saves the text of an SQL editor to a chosen file; the editor then works on that file.
 */
public class ExportSqlToFileAction extends ExportToFileAction {

    protected final ISourceEditor editor;
    protected final IEditorInput editorInput;
    private final ITextViewer viewer;

    public ExportSqlToFileAction(ISourceEditor editor, ITextViewer viewer, IDialogSettings settings) {
        super("Save As...", settings); //$NON-NLS-1$
        this.editor = editor;
        // The input is captured when the action is made, before any export replaces it.
        this.editorInput = editor.getEditorInput();
        this.viewer = viewer;
    }

    @Override
    protected String getDefaultFileName() {
        return editor.getTitle();
    }

    @Override
    protected String getContents() {
        return viewer.getDocument().get();
    }

    @Override
    protected void exported(File file) {
        // Editors that carry no connection give a null connector to the new input.
        IConnector connector = editor instanceof IGaltavelEditor ? ((IGaltavelEditor) editor).getConnector() : null;
        editor.setInput(new SqlEditorInput(connector, file));
    }
}
