/*
 * Builds a three-tab editor for one connector: Properties, Performance and JDBC Driver, each
 * holding a Mac page variant for the same IConnector. Both the Properties and Performance tab
 * items are created before their pages, so they appear in that order ahead of the driver tab. Each
 * page's control uses the tab folder as parent, which TabItem.setControl requires.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class MySqlConnectionComposite extends Composite
{
	public MySqlConnectionComposite(final Composite parent, final int style, final IConnector cn,
			final TreeViewer viewer)
	{
		super(parent, style);
		final FillLayout layout = new FillLayout(SWT.HORIZONTAL);
		setLayout(layout);

		final TabFolder tabFolder = new TabFolder(this, SWT.NONE);

		final TabItem tbtmProperties = new TabItem(tabFolder, SWT.NONE);
		tbtmProperties.setText("Properties");

		final TabItem tbtmPerformance = new TabItem(tabFolder, SWT.NONE);
		tbtmPerformance.setText("Performance");

		// Only this page receives the TreeViewer, because its nameChanged refreshes the connection
		// tree.
		final MySqlConnectionPropertiesPageMac propertiesPage = new MySqlConnectionPropertiesPageMac(cn, viewer);
		tbtmProperties.setControl(propertiesPage.createContents(tabFolder));

		final MySqlConnectionPerformancePageMac performancePage = new MySqlConnectionPerformancePageMac(cn);
		tbtmPerformance.setControl(performancePage.createContents(tabFolder));

		final TabItem tbItemDriver = new TabItem(tabFolder, SWT.NONE);
		tbItemDriver.setText("JDBC Driver");
		final MySqlConnectionDriverPageMac driverPage = new MySqlConnectionDriverPageMac(cn);
		tbItemDriver.setControl(driverPage.createContents(tabFolder));
	}
}
