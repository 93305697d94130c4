/*
 * Supplies the images of the object explorer's options drop-down from the actions' image
 * descriptors.
 */
package com.dell.galtavel.ui.toolbar.listeners;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The options drop-down of the object explorer; each item shows its action's image.
 */
public class ObjectExplorerToolBarListener extends AbstractActionsDropdownSelectionListener {

    public ObjectExplorerToolBarListener(List<IAction> actions) {
        super(actions);
    }

    @Override
    protected void setImage(MenuItem menuItem, IAction action) {
        ImageDescriptor descriptor = action.getImageDescriptor();
        if (descriptor != null) {
            final Image image = descriptor.createImage();
            menuItem.setImage(image);
            // Every menu build creates new images, so each is freed with its item when the base
            // class disposes the old menu.
            menuItem.addDisposeListener(e -> image.dispose());
        }
    }
}
