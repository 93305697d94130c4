/*
 * Resolves an image name to a descriptor by asking the providers in order, the core bundle first.
 * It caches that descriptor by name and each created image by name and state. getImage builds on
 * getImageDescriptor, and both lock the class, so the two caches change together.
 */
package com.dell.galtavel.images;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.dell.galtavel.ui.images.AbstractImageProvider;

/**
 * Shared images by name, read from icons/&lt;name&gt;.png of the core bundle or of a registered
 * provider's bundle. Images are cached and never disposed by callers; an unknown name gives null.
 */
public final class IconFactory {

    /**
     * The loop stops at the first URL, so a later provider cannot override a name an earlier one
     * already supplies.
     */
    private static final List<AbstractImageProvider> PROVIDERS = new CopyOnWriteArrayList<>();
    /**
     * Holds only the enabled descriptors; an unknown name is never stored, so a provider added
     * later can still supply it.
     */
    private static final Map<String, ImageDescriptor> DESCRIPTORS = new HashMap<>();
    private static final Map<String, Image> IMAGES = new HashMap<>();

    static {
        PROVIDERS.add(new AbstractImageProvider() {
            @Override
            public Bundle getBundle() {
                return FrameworkUtil.getBundle(IconFactory.class);
            }
        });
    }

    private IconFactory() {
    }

    public static void addImageProvider(AbstractImageProvider provider) {
        PROVIDERS.add(provider);
    }

    public static Image getImage(String name) {
        return getImage(name, true);
    }

    /**
     * The enabled image, or its grey disabled variant.
     */
    public static synchronized Image getImage(String name, boolean enabled) {
        // The keys "truedelete" and "falsedelete" keep the two states of delete apart.
        String key = enabled + name;
        Image image = IMAGES.get(key);
        if (image == null) {
            ImageDescriptor descriptor = getImageDescriptor(name, enabled);
            if (descriptor == null) {
                return null;
            }
            image = descriptor.createImage();
            IMAGES.put(key, image);
        }
        return image;
    }

    public static ImageDescriptor createImageDescriptor(String name) {
        return getImageDescriptor(name, true);
    }

    static synchronized ImageDescriptor getImageDescriptor(String name, boolean enabled) {
        ImageDescriptor descriptor = DESCRIPTORS.get(name);
        for (int i = 0; descriptor == null && i < PROVIDERS.size(); i++) {
            URL url = PROVIDERS.get(i).getImageUrl(name);
            if (url != null) {
                descriptor = ImageDescriptor.createFromURL(url);
                DESCRIPTORS.put(name, descriptor);
            }
        }
        // The grey variant is wrapped anew on each call, so only the image made from it is cached.
        return descriptor == null || enabled ? descriptor : ImageDescriptor.createWithFlags(descriptor, SWT.IMAGE_DISABLE);
    }
}
