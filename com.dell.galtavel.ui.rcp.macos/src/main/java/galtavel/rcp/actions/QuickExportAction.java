package galtavel.rcp.actions;

import com.dell.galtavel.editor.ISourceEditor;
import com.dell.galtavel.editor.SqlEditorInput;
import com.dell.galtavel.ui.actions.ExportSqlToFileAction;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.ITextViewer;

/**
 * Quick export action.
 * Emulate parent action behavior - is enabled only when SqlEditor is opened.
 * Saves the editor when its input is not a temporary one, otherwise exports.
 */
public abstract class QuickExportAction extends ExportSqlToFileAction {
    
    /**
     * Constructor.
     * @param editor Editor
     * @param viewer Viewer
     * @param settings Settings section
     */
    public QuickExportAction(ISourceEditor editor, ITextViewer viewer, IDialogSettings settings) {
        super(editor, viewer , settings);
    }

    @Override
    protected void execute() throws Exception {
        // Saves in place when the input exists and is not a temporary SqlEditorInput. A null input
        // or a temporary SQL input goes to the parent export instead.
        if(editorInput != null && (!(editorInput instanceof SqlEditorInput) || !((SqlEditorInput) editorInput).isTemporary())) {
            editor.doSave(null);   
        } else {
            super.execute();
        }
    }
}
