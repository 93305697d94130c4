/*
 * Static helpers for SWT grid layouts. One gives grid data that fills and grabs spare space in
 * both directions. The other builds a grid layout from explicit spacing and margins.
 */
package com.dell.toad.ui.util.widget.factory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public final class LayoutFactory {

    private LayoutFactory() {
    }

    public static GridData getGridDataFillHorizontalVertical() {
        return new GridData(SWT.FILL, SWT.FILL, true, true);
    }

    /**
     * The columns never get equal widths here, because the second GridLayout argument is false.
     * All four spacing and margin values go straight into the layout's pixel fields.
     */
    public static GridLayout createGridLayout(int numColumns, int verticalSpacing, int horizontalSpacing,
        int marginWidth, int marginHeight) {
        GridLayout layout = new GridLayout(numColumns, false);
        layout.verticalSpacing = verticalSpacing;
        layout.horizontalSpacing = horizontalSpacing;
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        return layout;
    }
}
