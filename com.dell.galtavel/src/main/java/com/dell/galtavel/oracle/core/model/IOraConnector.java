/*
 * Implemented by OraConnector; it adds nothing to IConnector.
 */
package com.dell.galtavel.oracle.core.model;

import com.dell.galtavel.core.IConnector;

public interface IOraConnector extends IConnector {
}
