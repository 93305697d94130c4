/*
 * Base page with one checkbox, bound to a family's usable key and labelled with the family's name.
 */
package com.dell.galtavel.prefs.pages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.osgi.util.NLS;

import com.dell.galtavel.prefs.DbFamilyPreferences;

/**
 * The page of one database family: whether the user works with it.
 */
public abstract class DbFamilyPreferencePage extends GaltavelFieldEditorPreferencePage {

    private final DbFamilyPreferences preferences;
    private final String familyName;

    protected DbFamilyPreferencePage(DbFamilyPreferences preferences, String familyName) {
        this.preferences = preferences;
        this.familyName = familyName;
    }

    @Override
    protected void createFieldEditors() {
        // For example the family name PostgreSQL gives the label Work with PostgreSQL connections,
        // and ticking the box sets postgresql.usable when OK is pressed.
        addField(new BooleanFieldEditor(preferences.getUsableKey(),
            NLS.bind("Work with {0} connections", familyName), getFieldEditorParent())); //$NON-NLS-1$
    }
}
