/*
 * Content assist preference page with the Restore Defaults and Apply buttons removed. It swaps the
 * auto-activation delay editor for a MacIntegerFieldEditorWithVerification bound to
 * "autoActivationDelay".
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.contentassist.preferences.ContentAssistPreferencePage;
import com.dell.galtavel.messages.PreferenceMessages;
import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;

import org.eclipse.swt.widgets.Composite;

import galtavel.rcp.prefs.fields.MacIntegerFieldEditorWithVerification;

public class ContentAssistPreferencePageMac extends ContentAssistPreferencePage
{
	@Override
	public void createControl(final Composite parent)
	{
		// Must run before super.createControl, because the base JFace page creates those buttons
		// there.
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

	@Override
	protected DependentIntegerFieldEditorWithVerification createAutoActivationFieldEditor(final Composite parent)
	{
		return new MacIntegerFieldEditorWithVerification("autoActivationDelay", PreferenceMessages.AutoActivationDelat_Title, parent);
	}
}
