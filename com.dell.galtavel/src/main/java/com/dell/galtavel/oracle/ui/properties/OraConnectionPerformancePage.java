/*
 * Oracle's connection performance page; all its behaviour comes from ConnectionPerformancePage.
 */
package com.dell.galtavel.oracle.ui.properties;

import com.dell.galtavel.ui.properties.ConnectionPerformancePage;

public class OraConnectionPerformancePage extends ConnectionPerformancePage {
}
