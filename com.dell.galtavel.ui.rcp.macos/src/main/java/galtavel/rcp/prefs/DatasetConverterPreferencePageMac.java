/*
 * Dataset converter preference page without Restore Defaults and Apply buttons. Its indent size
 * editor is a MacIntegerFieldEditorWithVerification bound to "indentSize" with the label "Indent
 * size:".
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;
import com.dell.galtavel.prefs.pages.DatasetConverterPreferencePage;

import org.eclipse.swt.widgets.Composite;

import galtavel.rcp.prefs.fields.MacIntegerFieldEditorWithVerification;

public class DatasetConverterPreferencePageMac extends DatasetConverterPreferencePage
{
	@Override
	public void createControl(final Composite parent)
	{
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

	@Override
	protected DependentIntegerFieldEditorWithVerification createFieldEditorWithVerification(final Composite parent)
	{
		return new MacIntegerFieldEditorWithVerification("indentSize", "Indent size:", parent);
	}
}
