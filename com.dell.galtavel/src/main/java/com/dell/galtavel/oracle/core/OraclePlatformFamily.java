/*
 * Ties Oracle to the shared platform family code: its database system, display name, preference
 * store and connectors.
 */
package com.dell.galtavel.oracle.core;

import com.dell.galtavel.core.AbstractDbPlatformFamily;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.oracle.prefs.GaltavelOraclePreferences;
import com.dell.galtavel.prefs.DbFamilyPreferences;
import com.dell.galtavel.oracle.core.model.OraConnector;

public class OraclePlatformFamily extends AbstractDbPlatformFamily {

    public OraclePlatformFamily() {
        super(DatabaseSystem.ORACLE, "Oracle"); //$NON-NLS-1$
    }

    @Override
    protected DbFamilyPreferences getPreferences() {
        return GaltavelOraclePreferences.getInstance();
    }

    @Override
    public IConnector createConnector(String name, Origin origin) {
        // The origin is ignored; every connector made here is an OraConnector.
        return new OraConnector(this, name);
    }
}
