/*
 * Builds a properties dropdown for the connection selected in a tree viewer. Each time the menu is
 * built it reads the tree's first selected element and creates three items: Connect/Disconnect,
 * Copy Connection and Reconnect/Test Connection. Their labels follow the connector's logon state,
 * and all of them are disabled when nothing is selected. Connecting and disconnecting go through
 * the connection view handlers, testing uses a progress dialog and sheet messages, and the same
 * tree is refreshed after a copy is added or a reconnect fails.
 */
package galtavel.rcp.toolbar.listeners;

import com.dell.toad.common.util.string.Str;
import com.dell.galtavel.core.EmptyConnector;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.event.SolvableException;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.messages.DialogMessages;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.services.IConnectionService;
import com.dell.galtavel.ui.UIRegistry;
import com.dell.galtavel.ui.connections.TestConnectionOperation;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.dialogs.SheetProgressMonitorDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.toolbar.listeners.AbstractDropdownSelectionListener;
import com.dell.galtavel.view.connection.view.handlers.ConnectHandler;
import com.dell.galtavel.view.connection.view.handlers.CopyConnectionHandler;
import com.dell.galtavel.view.connection.view.handlers.DisconnectHandler;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

public class ConnectionsPropertiesDropdownSelectionListener extends AbstractDropdownSelectionListener {
	
	final IConnectionService connectionService = ConnectionService.getInstance();
    private final TreeViewer treeViewer;
    
    /**
     * The viewer supplies the selection that drives the menu and is also the view refreshed after
     * changes.
     */
    public ConnectionsPropertiesDropdownSelectionListener(TreeViewer treeViewer) {
    	this.treeViewer = treeViewer;
        
    }
    
    /**
     * Works on a duplicate, so the original connector is never edited. The copy is renamed from
     * the original's display name before the dialog opens. It is added to the service and shown in
     * the tree only when the dialog is not cancelled, so cancelling discards it.
     */
    private void copyConnection(IConnector connector) {
        IConnector cn = connector.duplicate();
        IConnectionService connectionService = ConnectionService.getInstance();
        CopyConnectionHandler.changeConnectionName(connectionService, cn, connector.getDisplayName(), 1);
        int returnCode = UIRegistry.openNewConnectionDialog(Display.getDefault().getActiveShell(), cn, true, true);
        if (returnCode != Window.CANCEL) {
        	connectionService.addConnection(cn);
        	treeViewer.refresh();
        }
    }
    
    @Override
    protected void createMenu() {
		this.menu = new Menu(Display.getDefault().getActiveShell());
		// Only the first selected element is used, and it is cast to IConnector. An empty
		// selection gives null.
		IConnector connector = treeViewer.getSelection().isEmpty() ? null
				: ((IConnector) ((StructuredSelection) treeViewer.getSelection())
						.getFirstElement());
		
		final MenuItem menuItemDisConn = new MenuItem(this.menu, SWT.NONE);
		menuItemDisConn.setText(connector != null && connector.isLoggedOn() ? "Disconnect" : "Connect");
		menuItemDisConn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent selectionEvent) {
            	disConnect(connector);
            	// The item is relabelled from the connector's state after the handler returns, so
            	// it reflects the result of the action.
            	menuItemDisConn.setText(connector != null && connector.isLoggedOn() ? "Disconnect" : "Connect");  
        		}
        });
		// Disabling the item for a null connector means its listener, like the ones below, is
		// never fired without a connector.
		menuItemDisConn.setEnabled(connector != null);
		
		MenuItem menuItemCopyConnection = new MenuItem(this.menu, SWT.NONE);
		menuItemCopyConnection.setText("Copy Connection");
		menuItemCopyConnection.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent selectionEvent) {
            	copyConnection(connector);
            }
        });
		menuItemCopyConnection.setEnabled(connector != null);

        MenuItem menuItemReconnect = new MenuItem(this.menu, SWT.NONE);        
        // Both labels lead to testConnection, which branches on the same logon check.
        menuItemReconnect.setText(connector != null && connector.isLoggedOn() ? "Reconnect" : "Test Connection");
        menuItemReconnect.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent selectionEvent) {
            	testConnection(connector);
            }
        });
        menuItemReconnect.setEnabled(connector != null);
    }


    /**
     * A logged-on connector is disconnected; any other connector is connected. In both cases an
     * anonymous handler targets just this connector.
     */
    protected void disConnect(IConnector connector) {
    	
    	if (connector.isLoggedOn()) {    		
	        DisconnectHandler action = new DisconnectHandler() {
	            public void doRun() throws SolvableException {
	                super.doRun();
	            }
	
	            @Override
	            public IWorkbenchPartSite getSite() {
	                // The handler's site is taken from the active part of the active window, so a
	                // part has to be active when this runs.
	                return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite();
	            }
	
	
	            @Override
	            public IConnector[] getSelectedConnectors() {
	                return new IConnector[] { connector };
	            }
	        };
	        action.execute(new ExecutionEvent());
    		// This is an identity check. When the disconnected connector was the active one, the
    		// active connection becomes the empty connector instead of a logged-off one.
    		if (ActiveConnectionService.getDefault().getConnector() == connector) {
    			ActiveConnectionService.getDefault().setConnector(EmptyConnector.getInstance());
    		}
    	}
    	else {
    		ConnectHandler delegate = new ConnectHandler() {
	            public IConnector[] getSelectedConnectors() {
	                return new IConnector[] { connector };
	            }
			};
	        delegate.execute(new ExecutionEvent());
    	}	        	
    }
    
    private void testConnection(IConnector connector) {
    	if (connector.isLoggedOn()) {
					try {
						// A logged-on connector reconnects all its executors. On failure the user
						// sees the error text, the tree is refreshed, and the method returns
						// before the success message.
						connector.getExecutorPool().reconnectAllExecutors();
					} catch (ExecutionException e) {
						SheetMessageDialog.openError(Display.getDefault().getActiveShell(),
			                    "",
			                    "Reconnecting failed.\n" + e.getMessage());
			                    treeViewer.refresh();
			                    return;
					}					
					SheetMessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                                             "",
                                                             DialogMessages.NewConnectionDialog_MessageConnectionOk);
				}
				else {
		            try {
		                // A logged-off connector is tested by running TestConnectionOperation
		                // inside a sheet progress dialog. The success message appears only if run
		                // returns normally.
		                new SheetProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true,false,new TestConnectionOperation(connector));
		                SheetMessageDialog.openInformation(Display.getDefault().getActiveShell(),
		                                                         "",
		                                                         DialogMessages.NewConnectionDialog_MessageConnectionOk);
		            } catch (InterruptedException e) {
		                SheetMessageDialog.openWarning(Display.getDefault().getActiveShell(),
		                                                     "",
		                                                     DialogMessages.NewConnectionDialog_MessageCanceled);
		            } catch (InvocationTargetException e) {
		                SheetMessageDialog.openWarning(Display.getDefault().getActiveShell(),
                                "",
                                DialogMessages.NewConnectionDialog_MessageConnectionHasFailed + 
                                Str.NEW_LINE +
                                (Str.isEmpty(e.getMessage()) ? "": e.getMessage()));
		            }
				}
    }

}
