/*
 * Grid options preference page without Restore Defaults and Apply buttons. It builds its two
 * integer editors, fetch limit and digits after the decimal point, as
 * MacIntegerFieldEditorWithVerification instances.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.messages.PreferenceMessages;
import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;
import com.dell.galtavel.prefs.pages.GridOptionsPreferencePage;

import org.eclipse.swt.widgets.Composite;

import galtavel.rcp.prefs.fields.MacIntegerFieldEditorWithVerification;

public class GridOptionsPreferencePageMac extends GridOptionsPreferencePage
{
	@Override
	public void createControl(final Composite parent)
	{
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

	@Override
	protected DependentIntegerFieldEditorWithVerification createFetchLimitEditor()
	{
		// Uses the inherited fetchPanel as parent, so that panel must already exist when the base
		// page calls this factory.
		return new MacIntegerFieldEditorWithVerification("fetchLimitValue", PreferenceMessages.NumberOfFetchedRows, fetchPanel);
	}

	@Override
	protected DependentIntegerFieldEditorWithVerification createNumberEditor(final Composite numberComposite)
	{
		return new MacIntegerFieldEditorWithVerification("numberOfDigitsAfterDecimal", PreferenceMessages.NumberOfDigitsAfterDecimal_Title, numberComposite);
	}
}
