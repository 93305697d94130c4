/*
 * Connection panel contract: the edited connector plus a performOK step that returns a boolean.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;

public interface IConnectionComposite
{
	IConnector getItem();

	boolean performOK();
}
