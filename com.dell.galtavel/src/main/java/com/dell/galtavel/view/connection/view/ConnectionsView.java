/*
 * Shows database connections as a tree that expands into schemas, object kinds and objects. The
 * frame comes from ViewToolbar.create. The roots are the ConnectionService connection list,
 * sorted. Children are fetched lazily from SchemaBrowser using the systemSchemas flag, which the
 * toggle action flips before refreshing. A listener on the service resets the input when
 * connections are added or removed, and refreshes the tree when a connection changes, opening or
 * closing it when its state changes. Connect, disconnect and reconnect run as
 * AbstractConnectorHandler objects that read the selection from this view's site, so the tree is
 * registered as the site's selection provider.
 */
package com.dell.galtavel.view.connection.view;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.model.IModel;
import com.dell.galtavel.model.IModelCollection;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.AbstractPlatformDependentUI;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.actions.AbstractToggleAction;
import com.dell.galtavel.ui.actions.PullDownMenuAction;
import com.dell.galtavel.ui.util.ModelCollectionAdapterUI;
import com.dell.galtavel.view.ViewToolbar;
import com.dell.galtavel.view.connection.view.handlers.AbstractConnectorHandler;
import com.dell.galtavel.view.connection.view.handlers.ConnectHandler;
import com.dell.galtavel.view.connection.view.handlers.DisconnectHandler;
import com.dell.galtavel.view.connection.view.handlers.ReconnectHandler;

/**
 * The schema browser: the connections with their state; a logged-on connection expands into its
 * schemas, their object kinds and objects. A double-click connects; the context menu connects,
 * disconnects or reconnects the selection and opens its properties.
 */
public class ConnectionsView extends ViewPart {

    /**
     * Icon name for each object kind that SchemaBrowser produces; a MongoDB collection shows the
     * table icon.
     */
    private static final Map<String, String> ICONS = Map.of(SchemaBrowser.TABLE, "toolbar-table", //$NON-NLS-1$
        SchemaBrowser.VIEW, "toolbar-view", SchemaBrowser.PROCEDURE, "toolbar-procedure", //$NON-NLS-1$ //$NON-NLS-2$
        SchemaBrowser.FUNCTION, "toolbar-function", SchemaBrowser.COLLECTION, "toolbar-table"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Assigned in createPartControl; getViewer and setFocus depend on that method having run
     * first.
     */
    private TreeViewer viewer;
    /**
     * Read by getChildren on every expansion, so a change shows only after the viewer refreshes.
     */
    private boolean systemSchemas;

    @Override
    public void createPartControl(Composite parent) {
        AbstractPlatformDependentUI ui = PlatformDependentUIProvider.getInstance().getPlatformDependentUI();
        IAction showSystem = new AbstractToggleAction("system-schemas", "system-schemas", "Show system schemas", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "Show system schemas") { //$NON-NLS-1$

            @Override
            protected void execute() {
                // The flag is set before the refresh so the rebuilt children already use the new
                // setting.
                systemSchemas = isChecked();
                viewer.refresh();
            }
        };
        // Its menu comes from connectionActions on each getMenuActions call, so every opening gets
        // new handler instances.
        IAction connection = new PullDownMenuAction("apptoolbar-database-connection", "Connection", //$NON-NLS-1$ //$NON-NLS-2$
            "Connect, disconnect or reconnect") { //$NON-NLS-1$

            @Override
            protected void execute() {
                // the click opens the menu
            }

            @Override
            protected List<IAction> getMenuActions() {
                return connectionActions();
            }
        };
        // The refresh lambda reads viewer when it runs, so it works although viewer is assigned
        // only below; show-system-schemas goes to the view menu rather than the toolbar.
        Composite content = ViewToolbar.create(this, parent,
            List.of(ViewToolbar.refresh(() -> viewer.refresh()), connection), List.of(showSystem));
        Composite panel = new Composite(content, ui.getSchemaBrowserPanelStyle());
        panel.setLayout(new FillLayout());
        viewer = new TreeViewer(panel, ui.getSchemaBrowserGroupItemStyle() | SWT.FULL_SELECTION | SWT.V_SCROLL
            | SWT.H_SCROLL | ui.getViewWidgetBorderStyleFlag());
        viewer.setContentProvider(new ITreeContentProvider() {

            @Override
            public Object[] getElements(Object input) {
                // The input is the service's connection list; sorted() uses natural ordering, so
                // the connection elements must be Comparable or sorting throws ClassCastException.
                return ((List<?>) input).stream().sorted().toArray();
            }

            @Override
            public Object[] getChildren(Object element) {
                try {
                    // A failure while reading metadata becomes a single text child holding the
                    // exception message, so the expansion still completes and the error shows
                    // under the node.
                    return SchemaBrowser.children(element, systemSchemas).toArray();
                } catch (Exception e) {
                    return new Object[] { e.getMessage() };
                }
            }

            @Override
            public Object getParent(Object element) {
                // Returns null for every element; the tree is only walked downward from its roots.
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                // A connection may expand only while logged on, a schema or kind node always, an
                // object node never; getChildren may still return an empty list for an expandable
                // node.
                return element instanceof IConnector ? ((IConnector) element).isLoggedOn()
                    : element instanceof DbNode && !((DbNode) element).isObject();
            }
        });
        viewer.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof IConnector) {
                    IConnector connector = (IConnector) element;
                    // Example: a connection shown as "dev" whose platform family is named "MySQL"
                    // reads "dev [MySQL] - connected" while logged on and "dev [MySQL]" otherwise.
                    return connector.getDisplayName() + " [" + connector.getPlatform().getFamily().getName() + ']' //$NON-NLS-1$
                        + (connector.isLoggedOn() ? " - connected" : ""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Schema and kind nodes use DbNode.toString, and error-message strings from
                // getChildren show as they are.
                return element.toString();
            }

            @Override
            public Image getImage(Object element) {
                if (element instanceof IConnector) {
                    return IconFactory.getImage(((IConnector) element).isLoggedOn()
                        ? "apptoolbar-database-connection-connected" : "apptoolbar-database-connection"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Only object nodes get an icon, picked by kind from ICONS; schema, kind and
                // message nodes get none.
                return element instanceof DbNode && ((DbNode) element).isObject()
                    ? IconFactory.getImage(ICONS.get(((DbNode) element).getKind())) : null;
            }
        });
        ConnectionService service = ConnectionService.getInstance();
        // Later list changes call setInput again rather than refresh, so getElements re-sorts the
        // new list.
        viewer.setInput(service.getConnections());
        // Keeps the tree in step with the service: an added or removed connection resets the
        // input, and any change to a model refreshes the whole tree.
        service.addListener(new ModelCollectionAdapterUI(viewer.getControl()) {

            @Override
            public void modelAdded(IModelCollection<?> collection, IModel model) {
                viewer.setInput(service.getConnections());
            }

            @Override
            public void modelRemoved(IModelCollection<?> collection, IModel model) {
                viewer.setInput(service.getConnections());
            }

            @Override
            protected void modelChanged(IModel model, ModelProperty property) {
                viewer.refresh();
                if (property == ModelProperty.STATE) {
                    // The connector opens when it has just logged on and closes when it has logged
                    // off; the cast expects state events only from connectors.
                    viewer.setExpandedState(model, ((IConnector) model).isLoggedOn());
                }
            }
        });
        viewer.addDoubleClickListener(e -> {
            Object element = ((IStructuredSelection) e.getSelection()).getFirstElement();
            // The handler finds the selection through the Connections view site, not through this
            // event; it takes only connectors, so double-clicking a schema or object node connects
            // nothing and only toggles that node.
            new ConnectHandler().execute(new ExecutionEvent());
            viewer.setExpandedState(element, !viewer.getExpandedState(element));
        });
        MenuManager menu = new MenuManager();
        // Clearing before each show and refilling in the listener gives every opening new handler
        // actions and a property action bound to the current selection.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(m -> {
            connectionActions().forEach(m::add);
            m.add(new Separator());
            // The property action comes from the platform UI; its label is then set to Properties.
            IAction properties = ui.getPropertyDialogAction(getSite(), viewer);
            properties.setText("Properties"); //$NON-NLS-1$
            m.add(properties);
        });
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        // This registration is what lets AbstractConnectorHandler.getSelectedConnectors see which
        // connectors are selected.
        getSite().setSelectionProvider(viewer);
        ui.createStandaloneMinMaxToolbar(parent);
    }

    /**
     * Builds new handlers on each call; the shown handlers keep no fields of their own, so fresh
     * instances behave the same.
     */
    private static List<IAction> connectionActions() {
        return List.of(handlerAction("Connect", new ConnectHandler()), //$NON-NLS-1$
            handlerAction("Disconnect", new DisconnectHandler()), //$NON-NLS-1$
            handlerAction("Reconnect", new ReconnectHandler())); //$NON-NLS-1$
    }

    private static Action handlerAction(String text, AbstractConnectorHandler handler) {
        return new Action(text) {

            @Override
            public void run() {
                // The empty event carries nothing; AbstractConnectorHandler.execute ignores it and
                // reads the selection from the Connections view.
                handler.execute(new ExecutionEvent());
            }
        };
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    @Override
    public void setFocus() {
        // Needs createPartControl to have set viewer first.
        viewer.getControl().setFocus();
    }
}
