package com.dell.galtavel.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

import com.dell.galtavel.ui.views.ViewConstant;

/**
 * The editor area with the Connections view beside it.
 */
public class GaltavelPerspective implements IPerspectiveFactory {

    @Override
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(true);
        layout.addView(ViewConstant.CONNECTIONS.getId(), IPageLayout.LEFT, 0.25f, layout.getEditorArea());
    }
}
