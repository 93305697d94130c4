/*
 * Preference page with the PostgreSQL usable checkbox, bound to the shared PostgreSQL preferences
 * object.
 */
package com.dell.galtavel.postgre.prefs;

import com.dell.galtavel.prefs.pages.DbFamilyPreferencePage;

public class PgPreferencePage extends DbFamilyPreferencePage {

    public PgPreferencePage() {
        super(PgPreferences.getInstance(), "PostgreSQL"); //$NON-NLS-1$
    }
}
