/*
 * PostgreSQL's connection performance page; all its behaviour comes from
 * ConnectionPerformancePage.
 */
package com.dell.galtavel.postgre.ui.properties;

import com.dell.galtavel.ui.properties.ConnectionPerformancePage;

public class PgConnectionPerformancePage extends ConnectionPerformancePage {
}
