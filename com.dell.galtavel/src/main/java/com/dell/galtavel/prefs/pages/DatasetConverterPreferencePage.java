package com.dell.galtavel.prefs.pages;

import org.eclipse.swt.widgets.Composite;

import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;

/**
 * Export: the indent size of exported data.
 */
public abstract class DatasetConverterPreferencePage extends GaltavelFieldEditorPreferencePage {

    @Override
    protected void createFieldEditors() {
        addField(createFieldEditorWithVerification(getFieldEditorParent()));
    }

    /**
     * The field of the indent size ("indentSize").
     */
    protected abstract DependentIntegerFieldEditorWithVerification createFieldEditorWithVerification(Composite parent);
}
