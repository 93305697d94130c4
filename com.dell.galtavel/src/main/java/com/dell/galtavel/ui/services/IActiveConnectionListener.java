/*
 * Receives the part last activated and the active connector, either possibly null.
 */
package com.dell.galtavel.ui.services;

import org.eclipse.ui.IWorkbenchPart;

import com.dell.galtavel.core.IConnector;

public interface IActiveConnectionListener {

    void connectionChanged(IWorkbenchPart part, IConnector cn);
}
