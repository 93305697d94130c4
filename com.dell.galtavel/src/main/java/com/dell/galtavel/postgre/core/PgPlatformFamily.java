/*
 * Describes the PostgreSQL family: its database system, display name and preferences object, plus
 * a factory for its connectors.
 */
package com.dell.galtavel.postgre.core;

import com.dell.galtavel.core.AbstractDbPlatformFamily;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.postgre.prefs.PgPreferences;
import com.dell.galtavel.prefs.DbFamilyPreferences;

public class PgPlatformFamily extends AbstractDbPlatformFamily {

    public PgPlatformFamily() {
        super(DatabaseSystem.POSTGRESQL, "PostgreSQL"); //$NON-NLS-1$
    }

    @Override
    protected DbFamilyPreferences getPreferences() {
        return PgPreferences.getInstance();
    }

    @Override
    public IConnector createConnector(String name, Origin origin) {
        // The origin is ignored, and every connector this family makes is a PgConnector.
        return new PgConnector(this, name);
    }
}
