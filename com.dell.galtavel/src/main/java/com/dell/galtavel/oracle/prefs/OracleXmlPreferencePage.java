package com.dell.galtavel.oracle.prefs;

import org.eclipse.jface.preference.BooleanFieldEditor;

import com.dell.galtavel.prefs.pages.GaltavelFieldEditorPreferencePage;

/**
 * Oracle XML support: whether XMLType values are read as XML text ("oracle.xmlSupport").
 */
public class OracleXmlPreferencePage extends GaltavelFieldEditorPreferencePage {

    @Override
    protected void createFieldEditors() {
        addField(new BooleanFieldEditor("oracle.xmlSupport", "Read XMLType values as XML text", //$NON-NLS-1$ //$NON-NLS-2$
            getFieldEditorParent()));
    }
}
