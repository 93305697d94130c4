package com.dell.galtavel.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An image known by name; its file is icons/&lt;name&gt;.png in the bundle of a registered image
 * provider.
 */
public interface IImageAdapter {

    /**
     * The shared enabled image; callers never dispose it.
     */
    Image getImage();

    ImageDescriptor getImageDescriptor();

    String getName();
}
