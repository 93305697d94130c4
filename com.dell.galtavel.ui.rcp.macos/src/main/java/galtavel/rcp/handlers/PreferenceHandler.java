/*
 * Command handler that opens the shared PreferencesDialog instance, skipping the call when
 * PreferencesDialog.isOpened() reports that one is already showing.
 */
package galtavel.rcp.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

import galtavel.rcp.dialogs.PreferencesDialog;

public class PreferenceHandler extends AbstractHandler
{
	@Override
	public final Object execute(final ExecutionEvent event)
	{
		if (!PreferencesDialog.isOpened())
		{
			PreferencesDialog.getInstance().open();
		}

		return null;
	}
}
