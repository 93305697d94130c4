/*
 * Supplies the platform-specific widget styles, toolbar composites, dialogs and actions that
 * AbstractPlatformDependentUI asks for. Toolbar hosts are zero-margin grid composites with a grey
 * line painted along their top or bottom edge. moveViewToolbar rebuilds a view's toolbar manager
 * as a plain SWT ToolBar, and gathers the view menu's GaltavelAction entries into a single
 * drop-down item. createStandaloneMinMaxToolbar adds a maximize/restore item that follows the
 * enclosing CTabFolder's state through folder and perspective listeners, and those listeners are
 * removed when the host composite is disposed.
 */
package galtavel.rcp;

import com.dell.toad.ui.util.colors.CommonColorRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.ui.AbstractPlatformDependentUI;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.actions.PullDownMenuAction;
import com.dell.galtavel.ui.actions.GaltavelAction;
import com.dell.galtavel.ui.toolbar.listeners.AbstractActionsDropdownSelectionListener;
import com.dell.galtavel.ui.util.WidgetUtil;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;

import galtavel.rcp.dialogs.PreferencesDialog;
import galtavel.rcp.images.TMacImageAdapter;
import galtavel.rcp.toolbar.listeners.MacSchemaBrowserToolbarMenuSelectionListener;

/**
 * Eclipse RCP platform dependent UI implementation.<br>
 */
public class RcpPlatformDependentUI extends AbstractPlatformDependentUI {

    /** Toolbar border color */
    private static final Color TOOLBAR_BORDER_COLOR = CommonColorRegistry.getColor(142, 142, 142);

    /**
     * To draw top border of toolbar
     */
    private final class ToolBarTopBorderPainter implements PaintListener {
        /**
         * Draws in the control's own coordinates, so y=0 is its first pixel row, and only across
         * the width of each repainted area rather than the whole control.
         */
        public void paintControl(PaintEvent e) {
            e.gc.setForeground(TOOLBAR_BORDER_COLOR);
            // Draws along the control's top row across the repainted area, widened by one pixel on
            // each side. For example, x=10 and width=50 draw from x=9 to x=60.
            e.gc.drawLine(e.x - 1, 0, e.x + e.width, 0);
        }
    }

    /**
     * To draw bottom border of toolbar
     */
    private final class ToolBarBottomBorderPainter implements PaintListener {
        /**
         * Draws on the last row of the repainted area, not of the control. An area one row high
         * draws nothing; for example, y=0 and height=24 draw on row 23 from x-1 to x+width.
         */
        public void paintControl(PaintEvent e) {
            if (e.height > 1) {
                e.gc.setForeground(TOOLBAR_BORDER_COLOR);
                e.gc.drawLine(e.x - 1, e.y + e.height - 1, e.x + e.width, e.y + e.height - 1);
            }
        }
    }

    @Override
    public int getSchemaBrowserGroupItemStyle() {
        return SWT.MULTI;
    }

    @Override
    public int getSchemaBrowserPanelStyle() {
        return SWT.FLAT | SWT.NO_FOCUS | SWT.BORDER;
    }

    /**
     * Each call returns a new listener. moveViewToolbar casts whatever the provider's current UI
     * returns here to AbstractActionsDropdownSelectionListener, so an override must return a
     * subtype of it.
     */
    @Override
    public SelectionListener createSchemaBrowserToolbarMenuListener() {
        return new MacSchemaBrowserToolbarMenuSelectionListener();
    }

    @Override
    public Composite createEditorToolbarComposite(Composite parent, int toolbarCount) {
        // Uses the same zero-margin grid host as plain toolbars, with a line painted along the
        // lowest repainted row.
        Composite cmp = createToolbarComposite(parent, toolbarCount);
        cmp.addPaintListener(new ToolBarBottomBorderPainter());
        return cmp;
    }

    @Override
    public int getToolbarStyle() {
        return SWT.NO_BACKGROUND;
    }

    /**
     * Only the one id compared below is hidden. Every other id, including null, is reported
     * visible, because equals on the constant returns false for null.
     */
    @Override
    public boolean isVisible(String actionId) {
        if ("galtavel.oracle.ui.generateEntityClassAction".equals(actionId)) {
            return false;
        }
        return true;
    }

    @Override
    public Dialog openPreferencesDialog(String pageID) {
        // The shared instance from getInstance is re-initialised for the requested page and
        // returned unopened, so the caller decides when to show it.
        PreferencesDialog dialog = PreferencesDialog.getInstance();
        dialog.init(pageID, null);
        return dialog;
    }

    @Override
    public Action getPropertyDialogAction(final IShellProvider shellProvider, ISelectionProvider iSelectionProvider) {
        // Only the first selected element is examined. An empty selection gives null and falls
        // through to the standard property dialog action.
        Object firstElement = ((StructuredSelection)iSelectionProvider.getSelection()).getFirstElement();
        if (firstElement != null && firstElement instanceof IConnector) {
            // The connector is captured here, so the returned action opens the connections page
            // for the element selected when the action was created, not when it runs.
            final IConnector connector = (IConnector)firstElement;
            return new Action() {

                @Override
                public void run() {
                    PreferencesDialog.openConnectionsPage(shellProvider.getShell(), connector);
                }
            };
        }
        return new PropertyDialogAction(shellProvider, iSelectionProvider);
    }

    @Override
    public int getViewWidgetBorderStyleFlag() {
        return SWT.NONE;
    }

    @Override
    public Composite createToolbarComposite(Composite parent, int toolbarCount) {
        // One grid column per toolbar, with every margin and spacing set to zero so the toolbars
        // sit edge to edge. The composite fills the width but takes no extra height.
        Composite cmp = new Composite(parent, SWT.NONE);
        cmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        GridLayout gl_composite = new GridLayout(toolbarCount, false);
        gl_composite.horizontalSpacing = 0;
        gl_composite.marginWidth = 0;
        gl_composite.verticalSpacing = 0;
        gl_composite.marginHeight = 0;
        cmp.setLayout(gl_composite);
        WidgetUtil.setToolbarBackground(cmp);
        return cmp;
    }

    @Override
    public void createStandaloneMinMaxToolbar(Composite parent) {
        // A one-column host with a top border line holds an inner composite aligned right, so the
        // single maximize/restore toolbar sits at the right edge.
        Composite cmp = createToolbarComposite(parent, 1);
        cmp.addPaintListener(new ToolBarTopBorderPainter());
        Composite cmp2 = new Composite(cmp, SWT.NO_BACKGROUND);
        cmp2.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));
        GridLayout gl_composite = new GridLayout(1, false);
        gl_composite.horizontalSpacing = 0;
        gl_composite.marginWidth = 0;
        gl_composite.verticalSpacing = 0;
        gl_composite.marginHeight = 0;
        cmp2.setLayout(gl_composite);
        // The maximize item follows the nearest CTabFolder above cmp2, so parent is expected to
        // lie inside one.
        createMinMaxToolbar(cmp2);
    }

    @Override
    public Composite moveViewToolbar(Composite parent, IToolBarManager tbm, IMenuManager menuManager) {
        // Two columns: the new toolbar goes in the first, and any ControlContribution controls are
        // filled into this composite after it.
        Composite cmp = createToolbarComposite(parent, 2);
        cmp.addPaintListener(new ToolBarTopBorderPainter());
        // The style comes from whichever UI the provider currently returns, which need not be this
        // instance.
        ToolBar toolbar =
            new ToolBar(cmp, PlatformDependentUIProvider.getInstance().getPlatformDependentUI().getToolbarStyle());
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd.horizontalIndent = 0;
        gd.horizontalSpan = 0;
        gd.verticalIndent = 0;
        gd.verticalSpan = 0;
        toolbar.setLayoutData(gd);

        // Loops over the array returned by getItems while removing entries from tbm. Separators
        // are dropped and control contributions move into cmp, while action items are filled into
        // the new toolbar and stay in tbm.
        for (IContributionItem action : tbm.getItems()) {
            if (action instanceof Separator) {
                tbm.remove(action);
            } else if (action instanceof ActionContributionItem) {
                if (((ActionContributionItem)action).getAction() instanceof GaltavelAction) {
                    GaltavelAction tdAction = (GaltavelAction)((ActionContributionItem)action).getAction();
                    // The disabled image is cleared and the checked or unchecked icon is loaded by
                    // name, so the image matches the action's state at the moment of the move.
                    tdAction.setDisabledImageDescriptor(null);
                    if (tdAction.isChecked()) {
                        tdAction.setImageDescriptor(IconFactory.createImageDescriptor(tdAction.getCheckedIconName()));
                    } else {
                        tdAction.setImageDescriptor(IconFactory.createImageDescriptor(tdAction.getIconName()));
                    }

                }
                // Appending at the current item count keeps the manager's order in the new
                // toolbar.
                action.fill(toolbar, toolbar.getItemCount());
                if (((ActionContributionItem)action).getAction() instanceof PullDownMenuAction) {
                    // The item just appended is the last one, so its index is the count minus one.
                    final ToolItem ti = toolbar.getItem(toolbar.getItemCount() - 1);
                    ti.addSelectionListener(new SelectionAdapter() {

                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            // The menu is fetched on every click with the toolbar as its parent,
                            // then shown just below the item. For example, an item at (40,2) that
                            // is 20 pixels high, on a toolbar at display point (100,300), puts the
                            // menu at (140,322).
                            Menu m =
                                (((PullDownMenuAction)((ActionContributionItem)action).getAction())).getMenu(ti
                                    .getParent());
                            if (m != null) {
                                Rectangle rect = ti.getBounds();
                                Point pt = ti.getParent().toDisplay(new Point(rect.x, rect.y));
                                m.setLocation(pt.x, pt.y + rect.height);
                                m.setVisible(true);
                            }
                        }
                    });
                }
            } else if (action instanceof ControlContribution) {
                // The control is moved out of the manager and filled into cmp, so it is laid out
                // after the toolbar in cmp's grid.
                tbm.remove(action);
                ((ControlContribution)action).fill(cmp);
            }
        }
        // GaltavelAction entries are moved out of the view menu into a single drop-down tool item.
        // When none qualify, no drop-down item is added.
        if (menuManager != null && menuManager.getItems().length != 0) {
            ArrayList<IAction> actions = new ArrayList<IAction>();

            // Only action items whose action is a GaltavelAction are taken; every other menu item
            // stays in menuManager. The icon is refreshed the same way as in the toolbar pass
            // before each item is removed.
            for (IContributionItem item : menuManager.getItems()) {
                if (item instanceof ActionContributionItem && ((ActionContributionItem)item).getAction() instanceof GaltavelAction) {
                    GaltavelAction action = (GaltavelAction)((ActionContributionItem)item).getAction();
                    action.setDisabledImageDescriptor(null);
                    if (action.isChecked()) {
                        action.setImageDescriptor(IconFactory.createImageDescriptor(action.getCheckedIconName()));
                    } else {
                        action.setImageDescriptor(IconFactory.createImageDescriptor(action.getIconName()));
                    }
                    menuManager.remove(item);
                    actions.add(action);
                }
            }
            if (!actions.isEmpty()) {
                // A single drop-down item with the options image is appended after the moved
                // toolbar items. Its listener receives the collected actions once it is attached.
                ToolItem tltmMan = new ToolItem(toolbar, SWT.DROP_DOWN);
                tltmMan.setImage(TMacImageAdapter.MAC_OPTIONS.getImage());
                AbstractActionsDropdownSelectionListener listener =
                    (AbstractActionsDropdownSelectionListener)PlatformDependentUIProvider.getInstance()
                        .getPlatformDependentUI().createSchemaBrowserToolbarMenuListener();
                tltmMan.addSelectionListener(listener);
                listener.setActions(actions);
            }

            return cmp;
        }
        return cmp;
    }

    /**
     * Recurses up the parent chain and returns the nearest CTabFolder ancestor, not counting cmp
     * itself. Returns null once it reaches a control that has no parent.
     */
    private CTabFolder getCtf(Control cmp) {
        final Control parent = cmp.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof CTabFolder) {
            return (CTabFolder)parent;
        }
        return getCtf(parent);
    }

    private void updateMaximizeItem(CTabFolder ctf, ToolItem maximize) {

        // Returns without change when either widget is disposed, so listener calls that arrive
        // late have no effect.
        if (maximize.isDisposed() || ctf.isDisposed()) {
            return;
        }

        boolean maximized = ctf.getMaximized();
        // The folder's maximized flag selects both the tooltip and the image: restore while
        // maximized, maximize otherwise.
        maximize.setToolTipText(maximized ? SWT.getMessage("SWT_Restore") : SWT.getMessage("SWT_Maximize")); //$NON-NLS-1$ //$NON-NLS-2$
        maximize.setImage(maximized ? TMacImageAdapter.MAC_RESTORE.getImage() : TMacImageAdapter.MAC_MAXIMIZE
            .getImage());
    }

    private void createMinMaxToolbar(Composite cmp) {
        final CTabFolder ctf = getCtf(cmp);

        ToolBar tooblarRight = new ToolBar(cmp, SWT.RIGHT);
        final ToolItem maximize = new ToolItem(tooblarRight, SWT.NONE);
        // Sets the first tooltip and image before any event arrives.
        updateMaximizeItem(ctf, maximize);
        maximize.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                // Runs the workbench maximize action on the active window, then hides the folder's
                // own minimize and maximize buttons so this item is the only toggle. It then
                // refreshes the item to match the new state.
                ActionFactory.MAXIMIZE.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()).run();
                ctf.setMaximizeVisible(false);
                ctf.setMinimizeVisible(false);
                updateMaximizeItem(ctf, maximize);
            }
        });

        // Only restore, minimize and maximize events refresh the item; showList and close do
        // nothing.
        final CTabFolder2Listener ctabfolderListener = new CTabFolder2Listener() {

            @Override
            public void showList(CTabFolderEvent event) {
            }

            @Override
            public void restore(CTabFolderEvent event) {
                updateMaximizeItem(ctf, maximize);
            }

            @Override
            public void minimize(CTabFolderEvent event) {
                updateMaximizeItem(ctf, maximize);
            }

            @Override
            public void maximize(CTabFolderEvent event) {
                updateMaximizeItem(ctf, maximize);
            }

            @Override
            public void close(CTabFolderEvent event) {
            }
        };

        // Perspective changes and activations can also change the folder's maximized state, so
        // both refresh the item.
        final IPerspectiveListener perspectiveListener = new IPerspectiveListener() {

            @Override
            public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
                updateMaximizeItem(ctf, maximize);
            }

            @Override
            public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
                updateMaximizeItem(ctf, maximize);
            }
        };

        ctf.addCTabFolder2Listener(ctabfolderListener);

        // The window is kept so that the dispose listener removes the perspective listener from
        // the same window it was added to.
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        window.addPerspectiveListener(perspectiveListener);

        // Both listeners are detached when cmp is disposed, so they no longer keep the folder and
        // the item reachable through those sources.
        cmp.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                // the folder may go first when the workbench closes
                if (!ctf.isDisposed()) {
                    ctf.removeCTabFolder2Listener(ctabfolderListener);
                }
                window.removePerspectiveListener(perspectiveListener);
            }
        });

    }

    @Override
    public IToolBarManager getToolBarManager(IActionBars actionBars) {
        // Each call builds a new, empty ToolBarManager instead of one taken from actionBars.
        return new ToolBarManager();
    }

}
