package com.dell.galtavel.mongodb.ui.prefs;

import com.dell.galtavel.plsqlviewer.templates.GaltavelTemplatePreferencePage;

/**
 * The code templates of MongoDB.
 */
public class MongoTemplatesPreferencePage extends GaltavelTemplatePreferencePage {

    public MongoTemplatesPreferencePage() {
        super("mongodb", "MongoDB"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
