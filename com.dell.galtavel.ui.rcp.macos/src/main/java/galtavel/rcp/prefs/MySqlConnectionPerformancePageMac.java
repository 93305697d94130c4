/*
 * Performance page for one connector that applies changes immediately and exposes that connector
 * as its element, without the mouse hook the driver pages add.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.mysql.ui.properties.MySqlConnectionPerformancePage;

import org.eclipse.core.runtime.IAdaptable;

public class MySqlConnectionPerformancePageMac extends MySqlConnectionPerformancePage
{
	private final IConnector cn;

	public MySqlConnectionPerformancePageMac(final IConnector cn)
	{
		this.cn = cn;

		immediateApply = true;
	}

	@Override
	public IAdaptable getElement()
	{
		return cn;
	}
}
