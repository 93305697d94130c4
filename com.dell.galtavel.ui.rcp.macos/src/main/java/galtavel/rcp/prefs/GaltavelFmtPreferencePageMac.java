/*
 * Builds the formatter preference page without Restore Defaults and Apply buttons; the flag is set
 * before super.createControl, which creates those buttons.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.ui.qp5.GaltavelFmtPreferencePage;

import org.eclipse.swt.widgets.Composite;

public class GaltavelFmtPreferencePageMac extends GaltavelFmtPreferencePage {

	public GaltavelFmtPreferencePageMac() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

}
