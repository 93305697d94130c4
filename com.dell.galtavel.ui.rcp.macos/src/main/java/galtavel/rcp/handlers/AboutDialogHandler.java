/*
 * Command handler that builds an AboutDialog on the active shell of the current display and opens
 * it only when AboutDialog.isOpened() reports that none is showing.
 */
package galtavel.rcp.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

import galtavel.rcp.dialogs.AboutDialog;

public class AboutDialogHandler extends AbstractHandler
{
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		final AboutDialog dialog = new AboutDialog(Display.getCurrent().getActiveShell());
		if (!AboutDialog.isOpened())
		{
			dialog.open();
		}

		return null;
	}
}
