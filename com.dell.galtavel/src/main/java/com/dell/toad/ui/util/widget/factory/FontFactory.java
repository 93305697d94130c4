package com.dell.toad.ui.util.widget.factory;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;

public final class FontFactory {

    private FontFactory() {
    }

    /**
     * The control's font in the given style, shared and kept for the life of the display.
     */
    public static Font createFont(Control control, int style) {
        return JFaceResources.getResources().create(FontDescriptor.createFrom(control.getFont()).setStyle(style));
    }
}
