package com.dell.galtavel.contentassist.preferences;

import org.eclipse.swt.widgets.Composite;

import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;
import com.dell.galtavel.prefs.pages.GaltavelFieldEditorPreferencePage;

/**
 * Assist: the delay before content assist opens by itself.
 */
public abstract class ContentAssistPreferencePage extends GaltavelFieldEditorPreferencePage {

    @Override
    protected void createFieldEditors() {
        addField(createAutoActivationFieldEditor(getFieldEditorParent()));
    }

    /**
     * The field of the auto activation delay ("autoActivationDelay").
     */
    protected abstract DependentIntegerFieldEditorWithVerification createAutoActivationFieldEditor(Composite parent);
}
