package com.dell.galtavel.mongodb.ui.images;

import com.dell.galtavel.images.IImageAdapter;
import com.dell.galtavel.images.ImageAdapterHelper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Images of the MongoDB family.
 */
public enum MongoImageAdapter implements IImageAdapter {

    DB_MONGO_32;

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
