package com.dell.galtavel.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.dell.toad.ui.util.colors.CommonColorRegistry;

/**
 * Widget helpers.
 */
public final class WidgetUtil {

    private WidgetUtil() {
    }

    /**
     * Gives the composite, and the children that take their parent's background, the toolbar
     * background.
     */
    public static void setToolbarBackground(Composite composite) {
        composite.setBackground(CommonColorRegistry.getColor(232, 232, 232));
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
    }
}
