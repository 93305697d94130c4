/*
 * Ties MySQL to the shared platform family code: its database system, display name, preference
 * store and connectors.
 */
package com.dell.galtavel.mysql.core;

import com.dell.galtavel.core.AbstractDbPlatformFamily;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.mysql.prefs.MySqlPreferences;
import com.dell.galtavel.prefs.DbFamilyPreferences;

public class MySqlPlatformFamily extends AbstractDbPlatformFamily {

    public MySqlPlatformFamily() {
        super(DatabaseSystem.MYSQL, "MySQL"); //$NON-NLS-1$
    }

    @Override
    protected DbFamilyPreferences getPreferences() {
        return MySqlPreferences.getInstance();
    }

    @Override
    public IConnector createConnector(String name, Origin origin) {
        // The origin is ignored; every connector made here is a MySqlConnector.
        return new MySqlConnector(this, name);
    }
}
