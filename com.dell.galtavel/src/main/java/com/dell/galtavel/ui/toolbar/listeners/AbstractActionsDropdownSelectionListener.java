/*
 * Builds the drop-down menu from a list of actions each time it opens, mirroring each action's
 * text, enabled state and check state and running the action when its item is chosen; subclasses
 * supply the item images.
 */
package com.dell.galtavel.ui.toolbar.listeners;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A drop-down with one item per action; check-box actions get check items.
 */
public abstract class AbstractActionsDropdownSelectionListener extends AbstractDropdownSelectionListener {

    /**
     * Not final: setActions swaps the list, which createMenu reads at the next opening.
     */
    private List<IAction> actions;

    protected AbstractActionsDropdownSelectionListener(List<IAction> actions) {
        this.actions = actions;
    }

    /**
     * The actions of the menu the next time it opens.
     */
    public void setActions(List<IAction> actions) {
        this.actions = actions;
    }

    protected abstract void setImage(MenuItem menuItem, IAction action);

    @Override
    protected void createMenu() {
        // Stored in the inherited field, which the base class disposes before the next build.
        menu = new Menu(Display.getDefault().getActiveShell());
        for (final IAction action : actions) {
            boolean check = action.getStyle() == IAction.AS_CHECK_BOX;
            final MenuItem menuItem = new MenuItem(menu, check ? SWT.CHECK : SWT.PUSH);
            menuItem.setText(action.getText());
            menuItem.setEnabled(action.isEnabled());
            if (check) {
                menuItem.setSelection(action.isChecked());
            }
            setImage(menuItem, action);
            menuItem.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    if (check) {
                        // The item has already toggled, so copying its state before run lets the
                        // action see the new value.
                        action.setChecked(menuItem.getSelection());
                    }
                    action.run();
                }
            });
        }
    }
}
