package com.dell.galtavel.ui;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.PropertyDialogAction;

import com.dell.galtavel.ui.toolbar.listeners.ObjectExplorerToolBarListener;

/**
 * How views, editors and dialogs lay out their toolbars and menus on a platform. The defaults
 * keep the workbench's own toolbars and dialogs; a platform overrides what it draws itself.
 */
public abstract class AbstractPlatformDependentUI {

    public int getSchemaBrowserGroupItemStyle() {
        return SWT.NONE;
    }

    public int getSchemaBrowserPanelStyle() {
        return SWT.BORDER;
    }

    public SelectionListener createSchemaBrowserToolbarMenuListener() {
        return new ObjectExplorerToolBarListener(new ArrayList<>());
    }

    public Composite createEditorToolbarComposite(Composite parent, int toolbarCount) {
        return createToolbarComposite(parent, toolbarCount);
    }

    public int getToolbarStyle() {
        return SWT.FLAT;
    }

    public boolean isVisible(String actionId) {
        return true;
    }

    /**
     * The preference dialog showing that page, not yet opened.
     */
    public Dialog openPreferencesDialog(String pageID) {
        return PreferencesUtil.createPreferenceDialogOn(Display.getDefault().getActiveShell(), pageID, null, null);
    }

    public Action getPropertyDialogAction(IShellProvider shellProvider, ISelectionProvider selectionProvider) {
        return new PropertyDialogAction(shellProvider, selectionProvider);
    }

    public int getViewWidgetBorderStyleFlag() {
        return SWT.BORDER;
    }

    /**
     * A strip filling the parent's width with one grid column per toolbar.
     */
    public Composite createToolbarComposite(Composite parent, int toolbarCount) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout layout = new GridLayout(toolbarCount, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        return composite;
    }

    /**
     * Nothing by default: the tab folder's own maximize and minimize buttons serve.
     */
    public void createStandaloneMinMaxToolbar(Composite parent) {
    }

    /**
     * By default the view keeps its toolbar and menu in its own bars, and the strip stays empty.
     */
    public Composite moveViewToolbar(Composite parent, IToolBarManager toolBarManager, IMenuManager menuManager) {
        return createToolbarComposite(parent, 1);
    }

    public IToolBarManager getToolBarManager(IActionBars actionBars) {
        return actionBars.getToolBarManager();
    }
}
