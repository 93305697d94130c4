package com.dell.galtavel.ui.actions;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * An action whose tool item also opens a menu of further actions.
 */
public abstract class PullDownMenuAction extends GaltavelAction {

    private Menu menu;

    protected PullDownMenuAction(String iconName, String text, String toolTip) {
        super(iconName, text, toolTip);
    }

    /**
     * The actions of the menu, read each time it opens.
     */
    protected abstract List<IAction> getMenuActions();

    /**
     * A new menu of the actions on that parent; the previous one is disposed.
     */
    public Menu getMenu(Control parent) {
        if (menu != null && !menu.isDisposed()) {
            menu.dispose();
        }
        menu = new Menu(parent);
        for (IAction action : getMenuActions()) {
            new ActionContributionItem(action).fill(menu, -1);
        }
        return menu;
    }
}
