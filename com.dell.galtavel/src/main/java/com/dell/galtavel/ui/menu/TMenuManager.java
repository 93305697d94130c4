package com.dell.galtavel.ui.menu;

import org.eclipse.jface.action.MenuManager;

/**
 * A menu of the main menu bar or one of its submenus.
 */
public class TMenuManager extends MenuManager {

    public TMenuManager(String text) {
        super(text);
    }

    public TMenuManager(String text, String id) {
        super(text, id);
    }
}
