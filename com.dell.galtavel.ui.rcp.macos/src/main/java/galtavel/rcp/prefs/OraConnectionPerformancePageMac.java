/*
 * Wraps the Oracle performance page for one connector: getElement returns that connector, and
 * immediateApply is set at construction.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.oracle.ui.properties.OraConnectionPerformancePage;

import org.eclipse.core.runtime.IAdaptable;

public class OraConnectionPerformancePageMac extends OraConnectionPerformancePage {

	private final IConnector cn;

	public OraConnectionPerformancePageMac(IConnector cn) {
		this.cn = cn;
		immediateApply = true;
	}

	@Override
	public IAdaptable getElement() {
		return cn;
	}

}
