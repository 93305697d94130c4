/*
 * Builds the Oracle templates preference page without Restore Defaults and Apply buttons, setting
 * the flag before super.createControl creates them.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.plsqlviewer.templates.GaltavelTemplatePreferencePage;

import org.eclipse.swt.widgets.Composite;

public class OracleTemplatesPreferencePageMac extends GaltavelTemplatePreferencePage {

	public OracleTemplatesPreferencePageMac() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

}
