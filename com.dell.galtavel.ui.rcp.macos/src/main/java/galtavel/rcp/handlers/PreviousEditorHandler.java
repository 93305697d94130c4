/*
 * Command handler that fetches IUiService from the workbench and delegates to its
 * switchToPreviousEditor, the mirror of NextEditorHandler, returning the service result unchanged
 * to the command framework.
 */
package galtavel.rcp.handlers;

import com.dell.galtavel.ui.services.IUiService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class PreviousEditorHandler extends AbstractHandler
{

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{
		final IUiService uiService = PlatformUI.getWorkbench().getService(
				IUiService.class);
		return uiService.switchToPreviousEditor();
	}
}
