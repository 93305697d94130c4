/*
 * Builds the Oracle preference page without Restore Defaults and Apply buttons, setting the flag
 * before super.createControl creates them.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.oracle.prefs.OraclePreferencePage;

import org.eclipse.swt.widgets.Composite;

public class OraclePreferencePageMac extends OraclePreferencePage {

	public OraclePreferencePageMac() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

}
