/*
 * Builds the standard frame of a view. The parent gets a margin-free grid layout. The view's
 * action bars get the visible tool actions and every option action. The platform-dependent UI then
 * places the toolbar and menu in the parent. Finally a fill-layout content composite is added
 * below and returned for the caller to fill. refresh wraps a callback as a toolbar action with a
 * fixed id, so it can be passed to create with the other tools.
 */
package com.dell.galtavel.view;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.ui.AbstractPlatformDependentUI;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.actions.GaltavelAction;

/**
 * Lays a view out as its toolbar strip above its content; the toolbar and the options menu are
 * made through the platform-dependent UI.
 */
public final class ViewToolbar {

    private ViewToolbar() {
    }

    /**
     * The composite, filled by one control, that takes the view's content.
     */
    public static Composite create(ViewPart view, Composite parent, List<IAction> tools, List<IAction> options) {
        AbstractPlatformDependentUI ui = PlatformDependentUIProvider.getInstance().getPlatformDependentUI();
        // Zero margins and spacing let the toolbar strip and the content sit flush against each
        // other and against the view's edges.
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);
        IActionBars bars = view.getViewSite().getActionBars();
        IToolBarManager toolBar = ui.getToolBarManager(bars);
        for (IAction action : tools) {
            // Only tool actions whose id the platform UI reports as visible reach the toolbar;
            // option actions all go to the menu unfiltered.
            if (ui.isVisible(action.getId())) {
                toolBar.add(action);
            }
        }
        IMenuManager menu = bars.getMenuManager();
        options.forEach(menu::add);
        // Called before the content composite exists, so any control this makes in the parent
        // comes ahead of the content in the grid's child order.
        ui.moveViewToolbar(parent, toolBar, menu);
        bars.updateActionBars();
        Composite content = new Composite(parent, SWT.NONE);
        // Grabbing excess space both ways gives the content all room left below the toolbar.
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        content.setLayout(new FillLayout());
        return content;
    }

    public static GaltavelAction refresh(Runnable refresh) {
        GaltavelAction action = new GaltavelAction("refresh", "Refresh", "Refresh") { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            @Override
            protected void execute() {
                refresh.run();
            }
        };
        // This id is what ui.isVisible is asked about when the action is passed to create.
        action.setId("galtavel.view.refresh"); //$NON-NLS-1$
        return action;
    }
}
