/*
 * Holds the single Oracle family preferences object, whose usable flag is stored under the key
 * oracle.usable.
 */
package com.dell.galtavel.oracle.prefs;

import com.dell.galtavel.prefs.DbFamilyPreferences;

public final class GaltavelOraclePreferences extends DbFamilyPreferences {

    private static final GaltavelOraclePreferences INSTANCE = new GaltavelOraclePreferences();

    private GaltavelOraclePreferences() {
        super("oracle.usable"); //$NON-NLS-1$
    }

    public static GaltavelOraclePreferences getInstance() {
        return INSTANCE;
    }
}
