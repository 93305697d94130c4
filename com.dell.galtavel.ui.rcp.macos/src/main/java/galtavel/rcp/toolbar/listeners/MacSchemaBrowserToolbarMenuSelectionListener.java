/*
 * Adapts the object explorer toolbar menu listener, starting it with an empty action list, and
 * shows a check image on a toggle action's menu item when it is checked.
 */
package galtavel.rcp.toolbar.listeners;

import com.dell.galtavel.ui.actions.AbstractToggleAction;
import com.dell.galtavel.ui.toolbar.listeners.ObjectExplorerToolBarListener;

import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.MenuItem;

import galtavel.rcp.images.TMacImageAdapter;

public class MacSchemaBrowserToolbarMenuSelectionListener extends ObjectExplorerToolBarListener {

    public MacSchemaBrowserToolbarMenuSelectionListener() {
        super(new ArrayList<>());
    }

    @Override
    protected void setImage(MenuItem menuItem, IAction action) {
        // Items for actions that are not toggles keep whatever image they already have.
        if (action instanceof AbstractToggleAction) {
            menuItem.setImage(action.isChecked() ? TMacImageAdapter.CHECK.getImage() : null);
        }
    }
}
