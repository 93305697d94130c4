package com.dell.galtavel.view.connection.view;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.IModel;
import com.dell.galtavel.model.IModelCollection;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.util.ModelCollectionAdapterUI;
import com.dell.galtavel.view.connection.view.handlers.AbstractConnectorHandler;
import com.dell.galtavel.view.connection.view.handlers.ConnectHandler;
import com.dell.galtavel.view.connection.view.handlers.DisconnectHandler;
import com.dell.galtavel.view.connection.view.handlers.ReconnectHandler;

/**
 * The connections with their state. A double-click connects; the context menu connects,
 * disconnects or reconnects the selection.
 */
public class ConnectionsView extends ViewPart {

    private TableViewer viewer;

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setComparator(new ViewerComparator());
        viewer.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                IConnector connector = (IConnector) element;
                return connector.getDisplayName() + " [" + connector.getPlatform().getFamily().getName() + ']' //$NON-NLS-1$
                    + (connector.isLoggedOn() ? " - connected" : ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        ConnectionService service = ConnectionService.getInstance();
        viewer.setInput(service.getConnections());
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
            }
        });
        viewer.addDoubleClickListener(e -> new ConnectHandler().execute(new ExecutionEvent()));
        MenuManager menu = new MenuManager();
        menu.add(handlerAction("Connect", new ConnectHandler())); //$NON-NLS-1$
        menu.add(handlerAction("Disconnect", new DisconnectHandler())); //$NON-NLS-1$
        menu.add(handlerAction("Reconnect", new ReconnectHandler())); //$NON-NLS-1$
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().setSelectionProvider(viewer);
    }

    private static Action handlerAction(String text, AbstractConnectorHandler handler) {
        return new Action(text) {

            @Override
            public void run() {
                handler.execute(new ExecutionEvent());
            }
        };
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }
}
