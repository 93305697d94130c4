/*
 * MySql preference page with the Restore Defaults and Apply buttons removed before the base page
 * builds its controls.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.mysql.prefs.MySqlPreferencePage;

import org.eclipse.swt.widgets.Composite;

public class MySqlPreferencePageMac extends MySqlPreferencePage {
	@Override
	public void createControl(final Composite parent) {
		noDefaultAndApplyButton();
		super.createControl(parent);
	}
}
