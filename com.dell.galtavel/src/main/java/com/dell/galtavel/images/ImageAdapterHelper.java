package com.dell.galtavel.images;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Resolves image adapters through IconFactory by their names.
 */
public final class ImageAdapterHelper {

    private ImageAdapterHelper() {
    }

    public static Image getImage(IImageAdapter adapter, boolean enabled) {
        return IconFactory.getImage(adapter.getName(), enabled);
    }

    public static ImageDescriptor getImageDescriptor(IImageAdapter adapter, boolean enabled) {
        return IconFactory.getImageDescriptor(adapter.getName(), enabled);
    }

    /**
     * The image name of an enum constant: MAC_MAXIMIZE gives mac-maximize.
     */
    public static String getName(String constantName) {
        return constantName.toLowerCase(Locale.ROOT).replace('_', '-');
    }
}
