/*
 * Mongo templates preference page with the Restore Defaults and Apply buttons removed before the
 * base page builds its controls.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.mongodb.ui.prefs.MongoTemplatesPreferencePage;

import org.eclipse.swt.widgets.Composite;

public class MongoTemplatesPreferencePageMac extends MongoTemplatesPreferencePage
{
	@Override
	public void createControl(final Composite parent)
	{
		noDefaultAndApplyButton();
		super.createControl(parent);
	}
}
