/*
 * A connection text page that only passes Driver to its base class.
 */
package com.dell.galtavel.mongodb.ui.prefs;

import com.dell.galtavel.ui.properties.ConnectionTextPage;

public class MongoConnectionDriverPage extends ConnectionTextPage {

    public MongoConnectionDriverPage() {
        super("Driver"); //$NON-NLS-1$
    }
}
