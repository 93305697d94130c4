/*
 * Search-dialog page with one text field; performAction starts a DatabaseSearchQuery in the
 * background for the active connection, and only when that connection is a JDBC one.
 */
package com.dell.galtavel.detailbrowser.search;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;

/**
 * Find Text in Objects Body: searches the source of the active connection's views and routines.
 */
public class DatabaseSearchPage extends DialogPage implements ISearchPage {

    private Text text;

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        new Label(composite, SWT.NONE).setText("Text in the source of views and routines:"); //$NON-NLS-1$
        // An empty field searches for "%%", which matches every object whose source is not null.
        text = new Text(composite, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        setControl(composite);
    }

    @Override
    public boolean performAction() {
        IConnector connector = ActiveConnectionService.getDefault().getConnector();
        // Covers no active connection as well as a MongoDB one; false keeps the dialog open.
        if (!(connector instanceof JdbcConnector)) {
            SheetMessageDialog.openError(getShell(), "Find Text in Objects Body", "Please connect to a SQL database first."); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        // The text goes into a LIKE pattern as typed, so % and _ in it keep their wildcard
        // meaning.
        NewSearchUI.runQueryInBackground(new DatabaseSearchQuery(connector, text.getText()));
        return true;
    }

    @Override
    public void setContainer(ISearchPageContainer container) {
    }
}
