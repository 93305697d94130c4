/*
 * Lays out one connector's settings as two tabs, Properties and Driver, each filled by a Mac page
 * variant built for the same IConnector. The properties page also receives the TreeViewer so that
 * a name change can refresh it. Each page's control is created with the tab folder as parent,
 * which TabItem.setControl requires.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class MongoConnectionComposite extends Composite
{
	public MongoConnectionComposite(final Composite parent, final int style, final IConnector cn,
			final TreeViewer viewer)
	{
		super(parent, style);
		final FillLayout layout = new FillLayout(SWT.HORIZONTAL);
		setLayout(layout);
		final TabFolder tabFolder = new TabFolder(this, SWT.NONE);

		final TabItem tbtmProperties = new TabItem(tabFolder, SWT.NONE);
		tbtmProperties.setText("Properties");
		final MongoConnectionPropertiesPageMac propertiesPage = new MongoConnectionPropertiesPageMac(cn, viewer);
		tbtmProperties.setControl(propertiesPage.createContents(tabFolder));

		final TabItem tbItemDriver = new TabItem(tabFolder, SWT.NONE);
		tbItemDriver.setText("Driver");
		final MongoConnectionDriverPageMac driverPage = new MongoConnectionDriverPageMac(cn);
		tbItemDriver.setControl(driverPage.createContents(tabFolder));
	}
}
