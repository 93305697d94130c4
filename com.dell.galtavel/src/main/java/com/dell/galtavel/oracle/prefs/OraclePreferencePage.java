/*
 * Preference page with the Oracle usable checkbox, bound to the shared Oracle preferences object.
 */
package com.dell.galtavel.oracle.prefs;

import com.dell.galtavel.prefs.pages.DbFamilyPreferencePage;

public class OraclePreferencePage extends DbFamilyPreferencePage {

    public OraclePreferencePage() {
        super(GaltavelOraclePreferences.getInstance(), "Oracle"); //$NON-NLS-1$
    }
}
