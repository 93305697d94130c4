/*
 * Reverts the active editor to its saved contents when that editor is a text editor on a
 * SqlEditorInput. getActiveEditor is the shared filter used by both execute and isEnabled, so the
 * command acts on, and is enabled for, only SQL text editors. isEnabled then adds its own
 * conditions on the input and on the dirty state.
 */
package galtavel.rcp.handlers;

import com.dell.galtavel.editor.SqlEditorInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public class RevertFileHandler extends AbstractHandler
{
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{
		final ITextEditor editor = getActiveEditor();
		if (editor != null)
		{
			editor.doRevertToSaved();
		}
		return null;
	}

	/**
	 * Returns the active editor only when it is an ITextEditor whose input is a SqlEditorInput;
	 * any other editor, or no active editor, yields null.
	 */
	public ITextEditor getActiveEditor()
	{
		final IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (editorPart != null)
		{
			IEditorInput editorInput = editorPart.getEditorInput();
			if (editorInput != null && editorInput instanceof SqlEditorInput
					&& editorPart instanceof ITextEditor)
				return (ITextEditor) editorPart;
		}
		return null;
	}

	/**
	 * Enabled only for a changed editor on a non-temporary SQL input that has a file and when the
	 * base handler is enabled.
	 */
	@Override
	public boolean isEnabled()
	{
		final ITextEditor editor = getActiveEditor();
		if (editor != null)
		{
			IEditorInput editorInput = editor.getEditorInput();
			if (editorInput != null && editorInput instanceof SqlEditorInput)
			{
				SqlEditorInput sqlEditorInput = (SqlEditorInput) editorInput;
				if (super.isEnabled() && !sqlEditorInput.isTemporary()
						&& sqlEditorInput.getFile() != null && editor.isDirty())
					return true;
			}
		}
		return false;
	}
}
