package com.dell.galtavel.prefs.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;

/**
 * Grid Options: the rows fetched at a time and the digits shown after the decimal point.
 */
public abstract class GridOptionsPreferencePage extends GaltavelFieldEditorPreferencePage {

    /**
     * The parent of the fetch limit field.
     */
    protected Composite fetchPanel;

    @Override
    protected void createFieldEditors() {
        fetchPanel = createPanel();
        addField(createFetchLimitEditor());
        addField(createNumberEditor(createPanel()));
    }

    private Composite createPanel() {
        Composite panel = new Composite(getFieldEditorParent(), SWT.NONE);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        return panel;
    }

    /**
     * The field of the fetch limit ("fetchLimitValue"), in {@link #fetchPanel}.
     */
    protected abstract DependentIntegerFieldEditorWithVerification createFetchLimitEditor();

    /**
     * The field of the digits after the decimal point ("numberOfDigitsAfterDecimal").
     */
    protected abstract DependentIntegerFieldEditorWithVerification createNumberEditor(Composite numberComposite);
}
