/*
 * Works on the active workbench page for view lookups. find returns null when there is no window
 * or page, show opens or brings forward a view by id and logs a failure instead of throwing it,
 * and hide closes a view through the page that holds it.
 */
package com.dell.galtavel.ui.views;

import org.eclipse.core.runtime.ILog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Finds, shows and hides views in the active page.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Null when the workbench has no active window, and then callers get null as well.
     */
    private static IWorkbenchPage getPage() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null ? null : window.getActivePage();
    }

    /**
     * The open view of that id in the active page, or null.
     */
    public static IViewPart find(String viewId) {
        IWorkbenchPage page = getPage();
        return page == null ? null : page.findView(viewId);
    }

    /**
     * Goes through the view's own site, so the view is hidden in its own page, which need not be
     * the active one.
     */
    public static void hide(IViewPart view) {
        view.getSite().getPage().hideView(view);
    }

    public static IViewPart show(String viewId) {
        try {
            return getPage().showView(viewId);
        } catch (PartInitException e) {
            ILog.get().error(e.getMessage(), e);
            return null;
        }
    }

    public static void showSqlProblems() {
        show(ViewConstant.DB_PROBLEMS.getId());
    }
}
