/*
 * Wraps the PostgreSQL performance page for one connector: getElement returns that connector, and
 * immediateApply is set at construction.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.postgre.ui.properties.PgConnectionPerformancePage;

import org.eclipse.core.runtime.IAdaptable;

public class PgConnectionPerformancePageMac extends PgConnectionPerformancePage {

	private final IConnector cn;

	public PgConnectionPerformancePageMac(IConnector cn) {
		this.cn = cn;
		immediateApply = true;
	}

	@Override
	public IAdaptable getElement() {
		return cn;
	}

}
