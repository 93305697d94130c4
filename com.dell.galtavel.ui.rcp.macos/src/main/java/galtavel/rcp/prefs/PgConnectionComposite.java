/*
 * Lays out the settings for one PostgreSQL connection as three tabs (Properties, Performance and
 * JDBC Driver) in a tab folder filling this composite. Each tab's control is the contents of a
 * macOS page built for the same connector. Only the properties page gets the tree viewer, which it
 * refreshes on a rename.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class PgConnectionComposite extends Composite {

	public PgConnectionComposite(Composite parent, int style, IConnector cn, TreeViewer viewer) {
		super(parent, style);
		setLayout(new FillLayout(SWT.HORIZONTAL));

		TabFolder tabFolder = new TabFolder(this, SWT.NONE);

		TabItem tbtmProperties = new TabItem(tabFolder, SWT.NONE);
		tbtmProperties.setText("Properties");

		TabItem tbtmPerformance = new TabItem(tabFolder, SWT.NONE);
		tbtmPerformance.setText("Performance");

		PgConnectionPropertiesPageMac propertiesPage = new PgConnectionPropertiesPageMac(cn, viewer);
		tbtmProperties.setControl(propertiesPage.createContents(tabFolder));

		PgConnectionPerformancePageMac performancePage = new PgConnectionPerformancePageMac(cn);
		tbtmPerformance.setControl(performancePage.createContents(tabFolder));

		// Created after the first two pages, yet SWT appends items in creation order, so this tab
		// is third.
		TabItem tbItemDriver = new TabItem(tabFolder, SWT.NONE);
		tbItemDriver.setText("JDBC Driver");

		PgConnectionDriverPageMac driverPage = new PgConnectionDriverPageMac(cn);
		tbItemDriver.setControl(driverPage.createContents(tabFolder));

	}

}
