/*
 * Takes the shared connection properties page as is; only its type differs.
 */
package com.dell.galtavel.mysql.ui.properties;

import com.dell.galtavel.ui.properties.AbstractConnectionPropertiesPage;

public class MySqlConnectionPropertiesPage extends AbstractConnectionPropertiesPage {
}
