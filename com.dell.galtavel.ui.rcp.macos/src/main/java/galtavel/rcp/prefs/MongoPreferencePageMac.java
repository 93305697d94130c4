/*
 * Mongo preference page with the Restore Defaults and Apply buttons removed before the base page
 * builds its controls.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.mongodb.ui.prefs.MongoPreferencePage;

import org.eclipse.swt.widgets.Composite;

public class MongoPreferencePageMac extends MongoPreferencePage
{
	@Override
	public void createControl(final Composite parent)
	{
		noDefaultAndApplyButton();
		super.createControl(parent);
	}
}
