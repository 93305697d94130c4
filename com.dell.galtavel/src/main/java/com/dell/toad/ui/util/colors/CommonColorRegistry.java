/*
 * Caches one SWT Color per RGB value, made on first request and kept from then on. The key is a
 * fresh RGB copy, so a caller that later changes its own RGB cannot alter the map.
 */
package com.dell.toad.ui.util.colors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Shared colours by value; callers never dispose them.
 */
public final class CommonColorRegistry {

    private static final Map<RGB, Color> COLORS = new HashMap<>();

    private CommonColorRegistry() {
    }

    public static Color getColor(int red, int green, int blue) {
        return getColor(new RGB(red, green, blue));
    }

    public static synchronized Color getColor(RGB rgb) {
        return COLORS.computeIfAbsent(new RGB(rgb.red, rgb.green, rgb.blue), Color::new);
    }
}
