package com.dell.galtavel.compare.ui.actions.delegates;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import com.dell.galtavel.compare.helper.CompareSchemasHistoryHelper;
import com.dell.galtavel.core.IConnector;

/**
 * One menu entry per pair compared before; picking one compares that pair again. Adds nothing
 * when the history is empty.
 */
public class CompareSchemasHistoryDelegate extends ContributionItem {

    @Override
    public void fill(Menu menu, int index) {
        for (IConnector[] pair : CompareSchemasHistoryHelper.getInstance().getConnections()) {
            MenuItem item = new MenuItem(menu, SWT.PUSH, index++);
            item.setText(pair[0].getDisplayName() + " - " + pair[1].getDisplayName()); //$NON-NLS-1$
            item.addListener(SWT.Selection, e -> new CompareDelegate().compare(pair[0], pair[1]));
        }
    }

    @Override
    public boolean isDynamic() {
        return true;
    }
}
