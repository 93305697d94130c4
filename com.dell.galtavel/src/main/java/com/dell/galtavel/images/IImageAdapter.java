package com.dell.galtavel.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An image known by name; its file is icons/&lt;name&gt;.png in the bundle of a registered image
 * provider. The image adapters are enums: the name comes from the constant's name.
 */
public interface IImageAdapter {

    String name();

    /**
     * The shared enabled image; callers never dispose it.
     */
    default Image getImage() {
        return ImageAdapterHelper.getImage(this, true);
    }

    default ImageDescriptor getImageDescriptor() {
        return ImageAdapterHelper.getImageDescriptor(this, true);
    }

    default String getName() {
        return ImageAdapterHelper.getName(name());
    }
}
