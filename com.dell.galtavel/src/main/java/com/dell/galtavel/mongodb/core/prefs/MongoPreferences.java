/*
 * A single, eagerly created MongoDB preference store that passes mongodb.usable to its base class.
 */
package com.dell.galtavel.mongodb.core.prefs;

import com.dell.galtavel.prefs.DbFamilyPreferences;

public final class MongoPreferences extends DbFamilyPreferences {

    private static final MongoPreferences INSTANCE = new MongoPreferences();

    private MongoPreferences() {
        super("mongodb.usable"); //$NON-NLS-1$
    }

    public static MongoPreferences getInstance() {
        return INSTANCE;
    }
}
