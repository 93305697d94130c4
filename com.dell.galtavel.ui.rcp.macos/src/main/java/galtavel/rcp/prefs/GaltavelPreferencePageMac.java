/*
 * Builds the general preference page without Restore Defaults and Apply buttons, and supplies a
 * macOS integer field editor for the query timeout. Every checkState of that field also sets the
 * page's valid flag, so the page's validity follows the field's own check.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.messages.PreferenceMessages;
import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;
import com.dell.galtavel.prefs.pages.GaltavelPreferencePage;

import org.eclipse.swt.widgets.Composite;

import galtavel.rcp.prefs.fields.MacIntegerFieldEditorWithVerification;

public class GaltavelPreferencePageMac extends GaltavelPreferencePage {

	public GaltavelPreferencePageMac() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		// Must come before super.createControl, because JFace builds the button row there and
		// checks this flag when it does.
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

	@Override
	protected DependentIntegerFieldEditorWithVerification createFiledEditorWithVerification(Composite panel) {
		// Query timeout field for the "galtavel.queryTimeout" preference key.
		return new MacIntegerFieldEditorWithVerification(
			"galtavel.queryTimeout",
			PreferenceMessages.QueryTimeoutSettings_Title, panel, 20) {
				@Override
				protected boolean checkState() {
					boolean result = super.checkState();
					// Without this the page could stay valid after the field's value was rejected,
					// or stay invalid after it was corrected.
					GaltavelPreferencePageMac.this.setValid(result);
					return result;
				}
		};
	}

}
