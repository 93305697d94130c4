/*
 * The family preference page, given the MongoDB preference store and the text MongoDB.
 */
package com.dell.galtavel.mongodb.ui.prefs;

import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.prefs.pages.DbFamilyPreferencePage;

public class MongoPreferencePage extends DbFamilyPreferencePage {

    public MongoPreferencePage() {
        super(MongoPreferences.getInstance(), "MongoDB"); //$NON-NLS-1$
    }
}
