/*
 * The family preference page, given the MySQL preference store and the text MySQL.
 */
package com.dell.galtavel.mysql.prefs;

import com.dell.galtavel.prefs.pages.DbFamilyPreferencePage;

public class MySqlPreferencePage extends DbFamilyPreferencePage {

    public MySqlPreferencePage() {
        super(MySqlPreferences.getInstance(), "MySQL"); //$NON-NLS-1$
    }
}
