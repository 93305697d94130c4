/*
 * Builds the Oracle XML preference page without Restore Defaults and Apply buttons, setting the
 * flag before super.createControl creates them.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.oracle.prefs.OracleXmlPreferencePage;

import org.eclipse.swt.widgets.Composite;

public class OracleXmlSupportPreferencePageMac extends OracleXmlPreferencePage {

	public OracleXmlSupportPreferencePageMac() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

}
