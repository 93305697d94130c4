package com.dell.galtavel.ui.toolbar.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Opens a menu, built anew on each selection, below the selected tool item.
 */
public abstract class AbstractDropdownSelectionListener extends SelectionAdapter {

    protected Menu menu;

    /**
     * Builds a new menu into the field menu.
     */
    protected abstract void createMenu();

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (menu != null && !menu.isDisposed()) {
            menu.dispose();
        }
        createMenu();
        ToolItem item = (ToolItem) e.widget;
        Rectangle bounds = item.getBounds();
        Point location = item.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
        menu.setLocation(location);
        menu.setVisible(true);
    }
}
