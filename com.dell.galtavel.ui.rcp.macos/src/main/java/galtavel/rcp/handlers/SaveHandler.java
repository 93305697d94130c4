/*
 * Follows the same flow as SaveAsHandler but runs a QuickExportAction in place of
 * ExportSqlToFileAction. Settings are requested with this class and "saveToFile", the viewer comes
 * from the active ISourceEditor, and the default file name is the editor title.
 */
package galtavel.rcp.handlers;

import com.dell.galtavel.editor.ISourceEditor;
import com.dell.galtavel.ui.GaltavelUiPlugin;
import com.dell.galtavel.ui.actions.ExportToFileAction;
import com.dell.galtavel.ui.sourceviewer.ITeeSourceViewer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

import galtavel.rcp.actions.QuickExportAction;

public class SaveHandler extends AbstractHandler implements IHandler
{
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{
		final IDialogSettings settings = GaltavelUiPlugin.getSettings(getClass(), "saveToFile");

		final IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActiveEditor();

		final ISourceEditor editor = (ISourceEditor) editorPart;
		final ITeeSourceViewer viewer = editor.getSrcViewer();

		final ExportToFileAction action = new QuickExportAction(editor, viewer, settings)
		{
			// The title is read when the action asks for the name, not when the handler starts, so
			// it reflects the editor's title at that moment.
			@Override
			protected String getDefaultFileName()
			{
				return editorPart.getTitle();
			}
		};
		action.run();
		return null;
	}
}
