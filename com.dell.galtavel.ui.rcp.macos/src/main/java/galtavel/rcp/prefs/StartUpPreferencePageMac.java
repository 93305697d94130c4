/*
 * Builds the start-up preference page without Restore Defaults and Apply buttons, and supplies a
 * macOS integer field editor for the login timeout preference, whose label says 0 means not set.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;
import com.dell.galtavel.prefs.pages.StartUpPreferencePage;

import org.eclipse.swt.widgets.Composite;

import galtavel.rcp.prefs.fields.MacIntegerFieldEditorWithVerification;

public class StartUpPreferencePageMac extends StartUpPreferencePage {

	public StartUpPreferencePageMac() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

	@Override
	protected DependentIntegerFieldEditorWithVerification createFiledEditorWithVerification(Composite panel) {
		return new MacIntegerFieldEditorWithVerification(
			"galtavel.loginTimeout",
			"Login timeout (in seconds, 0 - not set):", panel, 20) {

				@Override
				protected boolean checkState() {
					boolean result = super.checkState();
					// Each check also sets the page's valid flag, so the page's validity tracks
					// this field's last check.
					StartUpPreferencePageMac.this.setValid(result);
					return result;
				}
		};
	}
}
