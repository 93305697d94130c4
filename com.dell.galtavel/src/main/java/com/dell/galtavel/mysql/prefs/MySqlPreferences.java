/*
 * A single, eagerly created MySQL preference store that passes mysql.usable to its base class.
 */
package com.dell.galtavel.mysql.prefs;

import com.dell.galtavel.prefs.DbFamilyPreferences;

public final class MySqlPreferences extends DbFamilyPreferences {

    private static final MySqlPreferences INSTANCE = new MySqlPreferences();

    private MySqlPreferences() {
        super("mysql.usable"); //$NON-NLS-1$
    }

    public static MySqlPreferences getInstance() {
        return INSTANCE;
    }
}
