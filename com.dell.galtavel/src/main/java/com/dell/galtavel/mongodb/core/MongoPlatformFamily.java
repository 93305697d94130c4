/*
 * Ties MongoDB to the shared platform family code: its database system, display name, preference
 * store and connectors.
 */
package com.dell.galtavel.mongodb.core;

import com.dell.galtavel.core.AbstractDbPlatformFamily;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.prefs.DbFamilyPreferences;

public class MongoPlatformFamily extends AbstractDbPlatformFamily {

    public MongoPlatformFamily() {
        super(DatabaseSystem.MONGODB, "MongoDB"); //$NON-NLS-1$
    }

    @Override
    protected DbFamilyPreferences getPreferences() {
        return MongoPreferences.getInstance();
    }

    @Override
    public IConnector createConnector(String name, Origin origin) {
        // The origin is ignored; every connector of this family is a MongoConnector.
        return new MongoConnector(this, name);
    }
}
