/*
 * Lays out the settings for one Oracle connection as four tabs (Properties, Performance, Preferred
 * Schemas and JDBC Driver) in a tab folder that fills this composite. Each tab's control is the
 * contents of a macOS page built for the same connector. Only the properties page gets the tree
 * viewer, which it refreshes when the connection is renamed.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class OraConnectionComposite extends Composite {

	public OraConnectionComposite(Composite parent, int style, IConnector cn, TreeViewer viewer) {
		super(parent, style);
		setLayout(new FillLayout(SWT.HORIZONTAL));

		TabFolder tabFolder = new TabFolder(this, SWT.NONE);

		TabItem tbtmProperties = new TabItem(tabFolder, SWT.NONE);
		tbtmProperties.setText("Properties");

		TabItem tbtmPerformance = new TabItem(tabFolder, SWT.NONE);
		tbtmPerformance.setText("Performance");

		TabItem tbtmPrefferedSchemas = new TabItem(tabFolder, SWT.NONE);
		tbtmPrefferedSchemas.setText("Preferred Schemas");

		// Pages are built after their tab items exist and are parented to the tab folder, which is
		// what setControl requires of the control it is given.
		OraConnectionPropertiesPageMac propertiesPage = new OraConnectionPropertiesPageMac(cn, viewer);
		tbtmProperties.setControl(propertiesPage.createContents(tabFolder));

		OraConnectionPerformancePageMac performancePage = new OraConnectionPerformancePageMac(cn);
		tbtmPerformance.setControl(performancePage.createContents(tabFolder));

		OraConnectionPreferredSchemasPageMac prefferedSchemasPage = new OraConnectionPreferredSchemasPageMac(cn);
		tbtmPrefferedSchemas.setControl(prefferedSchemasPage.createContents(tabFolder));

		// Created after the first three pages, yet SWT appends items in creation order, so this
		// tab is fourth.
		TabItem tbItemDriver = new TabItem(tabFolder, SWT.NONE);
		tbItemDriver.setText("JDBC Driver");

		OraConnectionDriverPageMac driverPage = new OraConnectionDriverPageMac(cn);
		tbItemDriver.setControl(driverPage.createContents(tabFolder));

	}

}
