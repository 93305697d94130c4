/*
 * Marker interface for PostgreSQL connectors; it adds nothing to IConnector.
 */
package com.dell.galtavel.postgre.core;

import com.dell.galtavel.core.IConnector;

public interface IPgConnector extends IConnector {
}
