package com.dell.galtavel.ui.toolbar;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

import com.dell.galtavel.model.log.IWorkLogUpdateListener;

/**
 * The application toolbar of the workbench window; it follows the work log through logUpdated.
 */
public interface IApplicationToolbar extends IWorkLogUpdateListener {

    /**
     * Builds the toolbar in the window's shell.
     */
    void createToolbar(IWorkbenchWindowConfigurer configurer);

    ToolBar getApplicationToolbar();

    /**
     * Refreshes the items that follow the active editor, its commands and the info panel.
     */
    void updateToolbar();
}
