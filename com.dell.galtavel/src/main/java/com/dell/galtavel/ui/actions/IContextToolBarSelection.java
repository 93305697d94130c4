package com.dell.galtavel.ui.actions;

/**
 * What an editor shows as its selection in the toolbar's information panel.
 */
public interface IContextToolBarSelection {

    /**
     * The database object selected in the editor, or null.
     */
    Object getSelectedDbo();

    /**
     * More about the selection; never null.
     */
    String getSelectedDboExtendedInfo();
}
