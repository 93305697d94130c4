package com.dell.galtavel.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Images of the core bundle.
 */
public enum ImageAdapter implements IImageAdapter {

    PLACEHOLDER, DELETE, DB_OBJECTS, DB_O_32, DB_P_32, DB_M_32;

    @Override
    public Image getImage() {
        return ImageAdapterHelper.getImage(this, true);
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageAdapterHelper.getImageDescriptor(this, true);
    }

    @Override
    public String getName() {
        return ImageAdapterHelper.getName(name());
    }
}
