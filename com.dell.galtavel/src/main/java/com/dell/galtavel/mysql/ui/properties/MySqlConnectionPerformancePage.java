/*
 * Takes the shared connection performance page as is; only its type differs.
 */
package com.dell.galtavel.mysql.ui.properties;

import com.dell.galtavel.ui.properties.ConnectionPerformancePage;

public class MySqlConnectionPerformancePage extends ConnectionPerformancePage {
}
