package com.dell.galtavel.ui.images;

import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * A bundle whose icons/ folder holds images by name, registered with
 * IconFactory.addImageProvider.
 */
public abstract class AbstractImageProvider {

    public abstract Bundle getBundle();

    /**
     * The entry icons/&lt;name&gt;.png of the bundle, or null when it has none.
     */
    public URL getImageUrl(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getEntry("icons/" + name + ".png"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
