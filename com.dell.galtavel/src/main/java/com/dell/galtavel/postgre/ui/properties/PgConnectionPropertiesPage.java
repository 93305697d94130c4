/*
 * PostgreSQL's connection Properties page, with all fields inherited unchanged.
 */
package com.dell.galtavel.postgre.ui.properties;

import com.dell.galtavel.ui.properties.AbstractConnectionPropertiesPage;

public class PgConnectionPropertiesPage extends AbstractConnectionPropertiesPage {
}
