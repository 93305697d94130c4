/*
 * Holds the single PostgreSQL family preferences object, whose usable flag is stored under
 * postgresql.usable.
 */
package com.dell.galtavel.postgre.prefs;

import com.dell.galtavel.prefs.DbFamilyPreferences;

public final class PgPreferences extends DbFamilyPreferences {

    private static final PgPreferences INSTANCE = new PgPreferences();

    private PgPreferences() {
        super("postgresql.usable"); //$NON-NLS-1$
    }

    public static PgPreferences getInstance() {
        return INSTANCE;
    }
}
