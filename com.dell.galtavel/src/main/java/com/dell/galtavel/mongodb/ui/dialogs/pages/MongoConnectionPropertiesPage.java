/*
 * Takes the shared connection properties page as is; only its type differs.
 */
package com.dell.galtavel.mongodb.ui.dialogs.pages;

import com.dell.galtavel.ui.properties.AbstractConnectionPropertiesPage;

public class MongoConnectionPropertiesPage extends AbstractConnectionPropertiesPage {
}
