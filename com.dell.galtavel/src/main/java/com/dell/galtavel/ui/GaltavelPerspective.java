/*
 * Lays out the first view of the perspective: the Connections view takes the left quarter beside
 * the editor area, and a folder under the editor holds placeholders for every other view.
 */
package com.dell.galtavel.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

import com.dell.galtavel.ui.views.ViewConstant;

/**
 * The editor area with the Connections view beside it and the other views below it.
 */
public class GaltavelPerspective implements IPerspectiveFactory {

    @Override
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(true);
        layout.addView(ViewConstant.CONNECTIONS.getId(), IPageLayout.LEFT, 0.25f, layout.getEditorArea());
        // With ratio 0.7 the editor area keeps 70% of the height and the folder gets the rest;
        // views open there only once they are shown.
        IPlaceholderFolderLayout bottom = layout.createPlaceholderFolder("bottom", IPageLayout.BOTTOM, 0.7f, //$NON-NLS-1$
            layout.getEditorArea());
        for (ViewConstant view : ViewConstant.values()) {
            if (view != ViewConstant.CONNECTIONS) {
                bottom.addPlaceholder(view.getId());
            }
        }
    }
}
