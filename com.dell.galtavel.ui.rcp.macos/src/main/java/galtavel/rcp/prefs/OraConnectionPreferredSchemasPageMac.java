/*
 * Wraps the Oracle preferred-schemas page for one connector: getElement returns that connector,
 * and immediateApply is set at construction.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.oracle.ui.properties.OraConnectionPreferredSchemasPage;

import org.eclipse.core.runtime.IAdaptable;

public class OraConnectionPreferredSchemasPageMac extends OraConnectionPreferredSchemasPage {

	private final IConnector cn;

	public OraConnectionPreferredSchemasPageMac(IConnector cn) {
		this.cn = cn;
		immediateApply = true;
	}

	@Override
	public IAdaptable getElement() {
		return cn;
	}

}
