/*
 * Runs the three editor text commands: execute reads the active editor's document and selection,
 * sends the selected text (or the whole document when nothing is selected) to transform, which
 * picks the change by command id, and writes the result back over the same range.
 */
package com.dell.galtavel.editor.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

import com.dell.galtavel.editor.text.JavaCode;
import com.dell.galtavel.editor.text.SqlFormatter;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * Format Code, Make Code and Strip Code on the active SQL editor: the selected text, or the whole
 * text when nothing is selected, is replaced by its transformation.
 */
public class TransformTextHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ITextEditor editor = (ITextEditor) HandlerUtil.getActiveEditorChecked(event);
        IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
        ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
        boolean selected = selection.getLength() > 0;
        int offset = selected ? selection.getOffset() : 0;
        int length = selected ? selection.getLength() : document.getLength();
        try {
            String text = transform(event.getCommand().getId(), document.get(offset, length));
            document.replace(offset, length, text);
            // The new text stays selected, e.g. 5 characters at offset 10 formatted to 8 leave 10
            // to 18 selected; after a whole-document change the caret goes to the start.
            editor.selectAndReveal(offset, selected ? text.length() : 0);
        } catch (BadLocationException e) {
            throw new ExecutionException(e.getMessage(), e);
        }
        return null;
    }

    private static String transform(String commandId, String text) {
        switch (commandId) {
        case "galtavel.command.FORMAT": //$NON-NLS-1$
            // The keyword case is read from the preference store on each call, so a changed
            // preference applies on the next run.
            return SqlFormatter.format(text,
                    GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore().getString(SqlFormatter.KEYWORD_CASE));
        case "galtavel.command.sql2java": //$NON-NLS-1$
            return JavaCode.make(text);
        // Any command id other than the two above turns Java code back into SQL.
        default:
            return JavaCode.strip(text);
        }
    }
}
