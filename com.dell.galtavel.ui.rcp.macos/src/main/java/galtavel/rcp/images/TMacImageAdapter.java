/*
 * Enumerates image keys for toolbar, settings and other icons and resolves each one through
 * ImageAdapterHelper, passing the constant itself as the key. The no-argument getImage and
 * getImageDescriptor forward with enabled set to true. The boolean overloads pass the caller's
 * choice through unchanged.
 */
package galtavel.rcp.images;

import com.dell.galtavel.images.IImageAdapter;
import com.dell.galtavel.images.ImageAdapterHelper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public enum TMacImageAdapter implements IImageAdapter
{
	APPTOOLBAR_CANCEL, APPTOOLBAR_COMPARE_DATABASES, APPTOOLBAR_COMPILE, APPTOOLBAR_COMPILE_DEBUG, APPTOOLBAR_DATABASE_CONNECTION, APPTOOLBAR_DATABASE_CONNECTION_CONNECTED, APPTOOLBAR_DATABASE_CONNECTION_DISCONNECTED, APPTOOLBAR_DATABASE_OBJECTS, APPTOOLBAR_EDITOR, APPTOOLBAR_EXECUTE, APPTOOLBAR_EXECUTE_ALL, APPTOOLBAR_EXECUTE_FROM, APPTOOLBAR_EXECUTE_PLAN, APPTOOLBAR_EXECUTE_TO, APPTOOLBAR_PROFILE, APPTOOLBAR_RERUN, APPTOOLBAR_RUN, APPTOOLBAR_SEARCH, CHECK, MAC_ADD, MAC_FIELD_ERROR, MAC_MAXIMIZE, MAC_OPTIONS, MAC_REMOVE, MAC_RESTORE, SETTINGS_ADVANCED, SETTINGS_APPEARANCE, SETTINGS_DATABASES, SETTINGS_EXPORT, SETTINGS_FEEDBACK, SETTINGS_FORMATTER, SETTINGS_GENERAL, SETTINGS_GRID_OPTIONS, SETTINGS_INTELLISENSE, TOOLBAR_FUNCTION, TOOLBAR_PROCEDURE, TOOLBAR_TABLE, TOOLBAR_VIEW;

	@Override
	public Image getImage()
	{
		return ImageAdapterHelper.getImage(this, true);
	}

	public Image getImage(final boolean enabled)
	{
		return ImageAdapterHelper.getImage(this, enabled);
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return ImageAdapterHelper.getImageDescriptor(this, true);
	}

	public ImageDescriptor getImageDescriptor(final boolean enabled)
	{
		return ImageAdapterHelper.getImageDescriptor(this, enabled);
	}

	/**
	 * Passes the constant's declared name, for example APPTOOLBAR_RUN, to
	 * ImageAdapterHelper.getName, so the result depends on how the constant is spelled.
	 */
	public String getName()
	{
		return ImageAdapterHelper.getName(name());
	}
}
