/*
 * Shows the connection service's connections as a flat, sorted list with a toolbar beneath it for
 * adding, removing and connection options, and keeps that list in step with the service. A
 * collection adapter registered with the service rebuilds the input and selection when a
 * connection is added or removed, and refreshes when one changes. As an active-connection
 * listener, the widget selects whichever connector becomes active. Adding picks a database family,
 * opens the new-connection dialog for a fresh connector and hands it to the service. Removing asks
 * for confirmation, drops the connector's saved UI state, then removes it from the service.
 */
package galtavel.rcp.widgets;

import com.dell.toad.common.util.string.Str;
import com.dell.toad.ui.util.viewer.TTreeViewer;
import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.IConnectionCollectionListener;
import com.dell.galtavel.model.IModel;
import com.dell.galtavel.model.IModelCollection;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.mysql.prefs.MySqlPreferences;
import com.dell.galtavel.oracle.prefs.GaltavelOraclePreferences;
import com.dell.galtavel.postgre.prefs.PgPreferences;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.services.IConnectionService;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.UIRegistry;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.services.IActiveConnectionListener;
import com.dell.galtavel.ui.state.UIStateHelper;
import com.dell.galtavel.ui.util.ModelCollectionAdapterUI;
import com.dell.galtavel.ui.util.WidgetUtil;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPart;

import galtavel.rcp.Messages;
import galtavel.rcp.dialogs.NewConnectionsDialog;
import galtavel.rcp.images.TMacImageAdapter;
import galtavel.rcp.toolbar.listeners.ConnectionsPropertiesDropdownSelectionListener;

public class ConnectionsTreeViewer
    extends Composite
    implements IActiveConnectionListener {

    /**
     * Turns the connection service's collection events into viewer updates; it is built with the
     * tree control near the end of the constructor, after treeViewer exists, and each handler
     * still guards against a null viewer.
     */
    private class ConnectionCollectionAdapter
        extends ModelCollectionAdapterUI
        implements IConnectionCollectionListener {

        public ConnectionCollectionAdapter(Control control) {
            super(control);
        }

        @Override
        public void modelAdded(IModelCollection<?> collection, IModel cn) {
            // Re-reads the whole list from the service rather than inserting cn, then selects the
            // new connector; that selection fires the listener that sets the remove button's
            // state.
            if (treeViewer != null) {
                treeViewer.setInput(connectionService.getConnections());
                treeViewer.refresh();
                treeViewer.setSelection(new StructuredSelection(cn));
            }
        }

        @Override
        protected void modelChanged(IModel model, ModelProperty property) {
            if (treeViewer != null) {
                ISelection selection = treeViewer.getSelection();
                if (selection != null && !selection.isEmpty()) {
                    // Re-applying a selection fires the selection listeners again, which
                    // re-evaluates the remove button; for example, when the selected connector
                    // logs on, the state event disables removal. For other property changes the
                    // selection is re-applied only when the changed model is not its first
                    // element. The cast assumes every model in the collection is an IConnector.
                    if (((IConnector) model).isStateEvent(property)) {
                        treeViewer.setSelection(selection);
                    } else {
                        if (((StructuredSelection) selection).getFirstElement() != model) {
                            treeViewer.setSelection(selection);
                        }
                    }
                }
                // Refreshes even with an empty selection, so labels and the connected or
                // disconnected icon follow the model.
                treeViewer.refresh();
            }
        }

        @Override
        public void modelRemoved(IModelCollection<?> collection, IModel cn) {
            if (treeViewer != null) {
                treeViewer.setInput(connectionService.getConnections());
                treeViewer.refresh();
                // After a removal the first remaining item in sorted order is selected; with no
                // items left, nothing is selected.
                if (treeViewer.getTree().getItemCount() > 0) {
                    treeViewer.setSelection(new StructuredSelection(treeViewer.getTree().getItem(0).getData()));
                }
            }
        }

    };

    /**
     * Alias for this, used inside the anonymous dispose listener, where this would mean the
     * listener itself.
     */
    private ConnectionsTreeViewer instance = this;
    TreeViewer treeViewer;
    final IConnectionService connectionService;
    private ConnectionCollectionAdapter collectionListener;
    /**
     * Kept as a field so the selection listener, created before the toolbar, can enable or disable
     * it.
     */
    private ToolItem tltmRem;

    public ConnectionsTreeViewer(Composite parent)
    {
        super(parent, SWT.NONE);

        ActiveConnectionService.getDefault().addActiveConnectionListener(instance);

        connectionService = ConnectionService.getInstance();

        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);

        GridData gd_dialogItemWrapperPanel = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        setLayoutData(gd_dialogItemWrapperPanel);

        treeViewer = new TTreeViewer(this, SWT.MULTI | SWT.BORDER | SWT.FLAT);
        Tree tree = treeViewer.getTree();

        GridData gd_sashForm_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        tree.setLayoutData(gd_sashForm_tree);
        // Comparison is case-sensitive String order, so "Zeta" sorts before "alpha"; two
        // connections both named "prod" with families "MySQL" and "Oracle" fall back to the family
        // name and put MySQL first.
        treeViewer.setSorter(new ViewerSorter() {
            @Override
            public int category(Object element)
            {
                return super.category(element);
            }

            @Override
            public int compare(Viewer viewer, Object e1, Object e2)
            {
                // by name, then by platform family name
                int rc = ((IConnector)e1).getName().compareTo(((IConnector)e2).getName());
                if (rc==0) {
                	rc = ((IConnector)e1).getPlatform().getFamily().getName().compareTo(
                			((IConnector)e2).getPlatform().getFamily().getName());	
                }
                return rc;
            }
        });
        // The input must be a List; every element is a root without children, so the tree shows a
        // flat list.
        treeViewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public void dispose()
            {
            }

            @Override
            public final Object[] getChildren(Object parentElement)
            {
                return new Object[0];
            }

            @Override
            public final Object[] getElements(Object inputElement)
            {
                return ((List<?>) inputElement).toArray();
            }

            @Override
            public final Object getParent(Object element)
            {
                return null;
            }

            @Override
            public final boolean hasChildren(Object element)
            {
                return false;
            }

            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
            {
            }
        });
        treeViewer.setLabelProvider(new StyledCellLabelProvider() {
            public Image getImage(Object element)
            {
                // The icon reflects whether the connector is currently logged on.
                return ((IConnector) element).isLoggedOn() ? TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION_CONNECTED.getImage() : TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION.getImage();
            }

            @Override
            public void update(ViewerCell cell)
            {
                StyledString text = new StyledString();
                Object element = cell.getElement();
                cell.setImage(getImage(element));
                text.append(((IConnector) element).getDisplayName());
                // The second line holds the platform family name after a newline, styled as a
                // qualifier; the style ranges set below apply that styling only to this part.
                text.append(new StringBuilder(String.valueOf(Str.NEW_LINE)).append(((IConnector) element).getPlatform().getFamily().getName()).toString(), StyledString.QUALIFIER_STYLER);
                cell.setText(text.toString());
                cell.setStyleRanges(text.getStyleRanges());
                super.update(cell);
            }
        });
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
            	// Removal is allowed only when the first selected connector is not logged on; with
            	// several rows selected, only the first one is checked.
            	if (event.getSelection().isEmpty()) {
            		tltmRem.setEnabled(false);
            	} else {
            		tltmRem.setEnabled(!getSelectedConnection().isLoggedOn());
            	}
            }
        });

        Composite composite = new Composite(this, SWT.BORDER);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        GridLayout gl_composite = new GridLayout(1, false);
        gl_composite.horizontalSpacing = 0;
        gl_composite.marginWidth = 0;
        gl_composite.verticalSpacing = 0;
        gl_composite.marginHeight = 0;
        composite.setLayout(gl_composite);
        WidgetUtil.setToolbarBackground(composite);

        ToolBar toolbar = new ToolBar(composite, PlatformDependentUIProvider.getInstance().getPlatformDependentUI().getToolbarStyle());
        toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        ToolItem tltmAdd = new ToolItem(toolbar, SWT.NONE);
        tltmAdd.setImage(TMacImageAdapter.MAC_ADD.getImage());
        tltmAdd.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The dialog is parented to the display's active shell, not to this widget's
                // shell.
                openNewConnectionsDialog(Display.getDefault().getActiveShell());
            }
        });
        tltmAdd.setToolTipText(Messages.ConnectionsTreeViewer_ButtonAdd_Text);

        new ToolItem(toolbar, SWT.SEPARATOR);

        tltmRem = new ToolItem(toolbar, SWT.NONE);
        tltmRem.setImage(TMacImageAdapter.MAC_REMOVE.getImage());
        // Starts disabled, because there is no selection until the input is set.
        tltmRem.setEnabled(false);
        tltmRem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                removeConnection(getSelectedConnection());
            }
        });
        tltmRem.setToolTipText(Messages.ConnectionsTreeViewer_ButtonRemove_Text);

        new ToolItem(toolbar, SWT.SEPARATOR);

        ToolItem tltmMan = new ToolItem(toolbar, SWT.DROP_DOWN);
        tltmMan.setImage(TMacImageAdapter.MAC_OPTIONS.getImage());
        tltmMan.addSelectionListener(new ConnectionsPropertiesDropdownSelectionListener(treeViewer));

        new ToolItem(toolbar, SWT.SEPARATOR);

        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                ActiveConnectionService.getDefault().removeActiveConnectionListener(instance);
            }
        });

        // Registered last, once the tree and toolbar exist, so events never reach a half-built
        // widget.
        collectionListener = new ConnectionCollectionAdapter(treeViewer.getControl());

        connectionService.addListener(collectionListener);
    }

    public void addSelectionChangedListener(ISelectionChangedListener iSelectionChangedListener) {
    	treeViewer.addSelectionChangedListener(iSelectionChangedListener);
    }

    @Override
    public void connectionChanged(IWorkbenchPart part, IConnector cn)
    {
        // A null connector is ignored; refreshing before selecting lets the icon show the new
        // logon state.
        if (cn != null) {
            treeViewer.refresh();
            treeViewer.setSelection(new StructuredSelection(cn));
        }
    }

    @Override
    public void dispose()
    {
        if (collectionListener != null) {
            // Detaches the collection listener registered in the constructor; the
            // active-connection listener is removed by the dispose listener.
            connectionService.removeListener(collectionListener);
        }
        super.dispose();
    }

    private IConnector getSelectedConnection()
    {
        // Returns null on an empty selection, which removeConnection tolerates; the cast assumes
        // the viewer's selection is a StructuredSelection.
        return (IConnector) ((StructuredSelection) treeViewer.getSelection()).getFirstElement();
    }

    public Tree getTree()
    {
        return treeViewer.getTree();
    }

    public TreeViewer getTreeViewer()
    {
        return treeViewer;
    }

    private void openNewConnectionsDialog(Shell shell)
    {
        boolean showOracle = GaltavelOraclePreferences.getInstance().isDbFamilyUsable();
        boolean showPostgres = PgPreferences.getInstance().isDbFamilyUsable();
        boolean showMySql = MySqlPreferences.getInstance().isDbFamilyUsable();
        boolean showMongoDb = MongoPreferences.getInstance().isDbFamilyUsable();

        DatabaseSystem familyName = null;

        // When exactly one of the four families is usable, the chooser is skipped and the wizard
        // opens for that family. Any other mix, such as Oracle and MySQL together or none at all,
        // shows NewConnectionsDialog, and cancelling it does nothing.
        if (showOracle && !showPostgres && !showMySql && !showMongoDb) {
            familyName = DatabaseSystem.ORACLE;
            openNewConnectionWizard(shell, familyName);
        } else {
            if (!showOracle && showPostgres && !showMySql && !showMongoDb) {
                familyName = DatabaseSystem.POSTGRESQL;
                openNewConnectionWizard(shell, familyName);
            } else {
                if (!showOracle && !showPostgres && showMySql && !showMongoDb) {
                    familyName = DatabaseSystem.MYSQL;
                    openNewConnectionWizard(shell, familyName);
                } else if (!showOracle && !showPostgres && !showMySql && showMongoDb) {
                    familyName = DatabaseSystem.MONGODB;
                    openNewConnectionWizard(shell, familyName);
                } else {
                    NewConnectionsDialog dialog = new NewConnectionsDialog(shell);
                    if (dialog.open() != Dialog.CANCEL) {
                        familyName = dialog.getSelection();
                        openNewConnectionWizard(shell, familyName);
                    }
                }
            }
        }

    }

    private void openNewConnectionWizard(Shell shell, DatabaseSystem familyName)
    {

        // If the registry has no family for the id, nothing happens.
        IDbPlatformFamily dbPlatformFamily = DbPlatformRegistry.getInstance().getDbPlatformFamilyById(familyName);

        if (dbPlatformFamily != null) {
            IConnector cn = dbPlatformFamily.createConnector(null, Origin.DEFAULT);
            int returnCode = UIRegistry.openNewConnectionDialog(shell, cn, true, false);
            // The connector joins the service only if the dialog was not cancelled; the service's
            // add event then selects it through modelAdded.
            if (returnCode != Dialog.CANCEL) {
                connectionService.addConnection(cn);
            }
        }
    }

    protected void removeConnection(IConnector cn)
    {
        if (cn != null) {
            // The confirmation sheet has an empty title; the saved UI state is removed before the
            // service drops the connector.
            if (SheetMessageDialog.openQuestion(Display.getDefault().getActiveShell(), "", NLS.bind(Messages.ConnectionsTreeViewer_Question_RemoveConnection, cn.getDisplayName()))) {
                removeConnectionState(cn);
                connectionService.removeConnection(cn);
            }
        }

    }

    private void removeConnectionState(IConnector connector)
    {
    	
        // Rebuilds the settings from every section whose name differs from the connector's UUID
        // string, then saves them, which deletes that connector's section. For sections named A
        // and B with UUID B, only A is kept.
        IDialogSettings settings = UIStateHelper.getSettings(connector);
        IDialogSettings newSettings = new DialogSettings("UI_STATE");
        for (IDialogSettings section : settings.getSections()) {
            if (!section.getName().equals(connector.getUUID().toString())) {
                newSettings.addSection(section);
            }
        }
        
        UIStateHelper.saveSettings(connector, newSettings);
    }

    /**
     * The list replaces the whole input; the content provider casts the input to List.
     */
    public void setInput(List<IConnector> connections)
    {
        treeViewer.setInput(connections);
    }

}
