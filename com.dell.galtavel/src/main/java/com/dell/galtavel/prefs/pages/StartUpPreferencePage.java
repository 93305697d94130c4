/*
 * Builds a page holding one login-timeout field, and leaves it to a subclass to make that field.
 */
package com.dell.galtavel.prefs.pages;

import org.eclipse.swt.widgets.Composite;

import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;

/**
 * Advanced: the login timeout.
 */
public abstract class StartUpPreferencePage extends GaltavelFieldEditorPreferencePage {

    @Override
    protected void createFieldEditors() {
        // The field goes straight onto the page's field-editor parent, with no panel of its own.
        addField(createFiledEditorWithVerification(getFieldEditorParent()));
    }

    /**
     * The field of the login timeout ("galtavel.loginTimeout").
     */
    protected abstract DependentIntegerFieldEditorWithVerification createFiledEditorWithVerification(Composite panel);
}
