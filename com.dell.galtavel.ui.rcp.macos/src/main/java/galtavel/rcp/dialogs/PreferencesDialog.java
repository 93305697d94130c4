/*
 * Builds one reusable preferences window whose radio toolbar switches between stacked panels, each
 * holding a workbench preference page created directly into it instead of shown in the standard
 * preference tree. Static fields carry the shared instance, the open flag, the last shell location
 * and the page id from one opening to the next; openConnectionsPage or init records the target
 * page and connector before open builds the area. createDialogArea makes the toolbar and panels,
 * fills the panels by looking up nodes in the workbench PreferenceManager, then selects a starting
 * page by firing the listeners of a tool item and tree item. Switching pages and closing are both
 * blocked while any created page is invalid. A successful close runs performOk on the matching
 * workbench nodes and saves the shell location.
 */
package galtavel.rcp.dialogs;

import com.dell.toad.common.util.ReflectionHelper;
import com.dell.toad.ui.util.viewer.TTreeViewer;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.images.IImageAdapter;
import com.dell.galtavel.images.ImageAdapter;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.mongodb.ui.images.MongoImageAdapter;
import com.dell.galtavel.mysql.core.MySqlConnector;
import com.dell.galtavel.oracle.core.model.IOraConnector;
import com.dell.galtavel.postgre.core.IPgConnector;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.services.IConnectionService;
import com.dell.galtavel.ui.dialogs.TDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

import galtavel.rcp.Messages;
import galtavel.rcp.images.TMacImageAdapter;
import galtavel.rcp.prefs.MongoConnectionComposite;
import galtavel.rcp.prefs.MySqlConnectionComposite;
import galtavel.rcp.prefs.OraConnectionComposite;
import galtavel.rcp.prefs.PgConnectionComposite;
import galtavel.rcp.widgets.ConnectionsTreeViewer;

/**
 * GaltaVel Preferences Dialog
 */

public class PreferencesDialog extends TDialog {

    /**
     * Workbench preference-node ids. An id given to openPreferencePage must equal a registered
     * node id exactly, or that panel stays empty. The ids in selectDefaultPage are the values init
     * can usefully receive.
     */
    private static final String APPEARANCE_PAGE_ID = "com.dell.galtavel.rcp.prefs.ColorsAndFonts"; //$NON-NLS-1$
    private static final String GENERAL_PAGE_ID = "com.dell.galtavel.rcp.prefs.GaltavelPreferencePageMac"; //$NON-NLS-1$
    private static final String ADVANCED_PAGE_ID = "com.dell.galtavel.rcp.prefs.StartUpPreferencePageMac"; //$NON-NLS-1$
    /**
     * These four ids are only compared in selectDefaultPage to pick an item in the Databases tree.
     * The panels behind those items are filled from the separate literal ids in
     * fillPanelsWithPreferencePages.
     */
    private static final String ORACLE_PAGE_ID = "com.dell.galtavel.oracle.prefs.OraclePreferencePage"; //$NON-NLS-1$
    private static final String POSTGRES_PAGE_ID = "com.dell.galtavel.postgre.prefs.PostgresPreferencePage"; //$NON-NLS-1$
    private static final String MYSQL_PAGE_ID = "com.dell.galtavel.mysql.prefs.MySqlPreferencePage"; //$NON-NLS-1$
    private static final String MONGO_PAGE_ID = "com.dell.galtavel.mongodb.ui.prefs.MongoPreferencePage"; //$NON-NLS-1$
    /**
     * The connections and databases ids are not looked up as nodes. They only tag the hand-built
     * panels and act as switch cases in selectDefaultPage.
     */
    private static final String CONNECTIONS_PAGE_ID = "com.dell.galtavel.rcp.prefs.connections"; //$NON-NLS-1$
    private static final String CONTENT_ASSIST_PAGE_ID = "com.dell.galtavel.rcp.prefs.ContentAssistPreferencePageMac"; //$NON-NLS-1$
    private static final String EXPORT_PAGE_ID = "com.dell.galtavel.rcp.prefs.DatasetConverterPreferencePageMac"; //$NON-NLS-1$
    private static final String FORMATTER_PAGE_ID = "com.dell.galtavel.rcp.prefs.GaltavelFmtPreferencePageMac"; //$NON-NLS-1$
    private static final String GRID_OPTIONS_PAGE_ID = "com.dell.galtavel.rcp.prefs.GridOptionsPreferencePageMac"; //$NON-NLS-1$
    private static final String DATABASES_PAGE_ID = "com.dell.galtavel.rcp.prefs.databases"; //$NON-NLS-1$

    /**
     * Key under which each panel stores its page id through setData. showPreferencePage reads it
     * back into the static pageID, so the next opening returns to the same page.
     */
    private static final String PAGE_ID = "ID"; //$NON-NLS-1$

    /**
     * Loaded once when the class loads and shared by the tree items of every build of the dialog.
     */
    private static final Image ORACLE_ICON =
        ImageAdapter.DB_O_32.getImage();
    private static final Image POSTGRES_ICON =
        ImageAdapter.DB_P_32.getImage();
    private static final Image MYSQL_ICON =
        ImageAdapter.DB_M_32.getImage();
    private static final Image MONGODB_ICON =
        MongoImageAdapter.DB_MONGO_32.getImage();

    /**
     * The one dialog object, reused for every opening. Its parent shell is whatever shell was
     * active when getInstance first created it.
     */
    private static PreferencesDialog instance;
    /**
     * Set true in open and reset only by a close that passes validation. open and
     * openConnectionsPage test it so a second request activates the existing shell instead of
     * opening another.
     */
    private static boolean isOpened = false;
    // set the default width of the preferences dialog
    private static int DEFAULT_DIALOG_WIDTH = 800;

    /**
     * Shell location saved by a successful close and restored in createDialogContainer. It is null
     * before the first close, so the first opening uses the default placement.
     */
    private static Point location;
    /**
     * Static, so it outlives each shell. It is written by init and by every page switch, and read
     * by selectDefaultPage only while the dialog area is built.
     */
    private static String pageID;

    /**
     * Lazily creates the single dialog on first call and returns the same object afterwards.
     */
    public static PreferencesDialog getInstance() {
        if (instance == null) {
            instance =
                new PreferencesDialog(Display.getDefault().getActiveShell());
        }
        return instance;
    }

    public static boolean isOpened() {
        return isOpened;
    }

    /**
     * Records the connections page and the connector first. If the dialog is already open it is
     * only activated, and its visible page and selection stay as they are, because the stored
     * values are applied only when the dialog area is built.
     */
    public static void openConnectionsPage(Shell parentShell, IConnector connector) {
        final PreferencesDialog dailog =
            PreferencesDialog.getInstance();
        dailog.init(CONNECTIONS_PAGE_ID, connector);
        if (PreferencesDialog.isOpened()) {
            dailog.getShell().setActive();
        } else {
            dailog.open();
        }
    }

    /**
     * One listener per tool item. It binds the panel to show, the shell title, the item itself and
     * the preferred shell height for that page.
     */
    private class ShowPreferencePageSlectionAdapter
        extends SelectionAdapter {
        Composite page;
        String label;
        ToolItem item;
        int height;

        public ShowPreferencePageSlectionAdapter(Composite page, String label,
            ToolItem item, int height) {
            this.page = page;
            this.label = label;
            this.item = item;
            this.height = height;
        }

        /**
         * Validation comes first: if any page is invalid, the stack, title and size stay unchanged
         * and the radio selection snaps back to lastSelectedItem. Otherwise the panel becomes the
         * top control, the title becomes the label, the width is fixed and the height is capped by
         * getDialogHeight.
         */
        private void showPreferencePage() {
            if (isPreferencePagesWithoutErrors()) {
                pagesLayout.topControl = page;
                pagesContainer.layout();
                pagesContainer.redraw();
                getShell().setText(label);
                getShell().setSize(DEFAULT_DIALOG_WIDTH,
                    getDialogHeight(this.height));
                // Remembering the item lets a later failed validation put the radio selection back
                // here. Recording the panel's id lets the next opening start on this page.
                lastSelectedItem = item;
                pageID = (String)page.getData(PAGE_ID);
            }
        }

        @Override
        public void widgetSelected(final SelectionEvent e) {
            // A radio tool item also reports Selection when it loses selection. This check keeps
            // only the item that became selected, so a deselection never switches pages.
            if (item.getSelection()) {
                showPreferencePage();
            }
        }
    }

    /**
     * Supplies the connection list that becomes the input of the Connections tree.
     */
    private final IConnectionService connectionService;
    /**
     * Every page created by openPreferencePage during the current build.
     * isPreferencePagesWithoutErrors checks each one, whether or not it is visible.
     */
    private final List<PreferencePage> preferencePages;

    /**
     * Top-level stack with one panel per tool item. Only pagesLayout.topControl is shown.
     */
    private Composite pagesContainer;
    private StackLayout pagesLayout;

    ToolBar toolBar;
    ToolItem general;
    private ToolItem appearance;
    ToolItem export;
    ToolItem databases;
    private ToolItem connections;
    ToolItem formatter;
    ToolItem gridOptions;
    ToolItem advanced;
    ToolItem assist;

    /**
     * Item whose page is currently shown. It stays null until selectDefaultPage fires the first
     * selection. If validation fails while it is null, every tool item is deselected.
     */
    protected ToolItem lastSelectedItem;

    private Composite generalComposite;
    private Composite appearanceComposite;
    private Composite assistComposite;
    private Composite exportComposite;
    private Composite databaseComposite;
    private Tree databaseTree;
    /**
     * Right-hand stack of the Databases panel, one scrolled panel per tree item.
     */
    private Composite databasePagesContainer;
    private StackLayout databasePagesLayout;
    private ScrolledComposite oracleComposite;
    private ScrolledComposite postgreComposite;
    private ScrolledComposite mysqlComposite;
    private ScrolledComposite mongoDbComposite;
    private Composite connectionsComposite;

    private Tree connectionsTree;
    private ConnectionsTreeViewer connectionsTreeViewer;
    /**
     * Holds the editor for the selected connection. The tree listener disposes its children before
     * adding a new editor, so it holds at most one.
     */
    private Composite connectionPagesContainer;
    private StackLayout connectionPagesLayout;
    /**
     * Connector to select when the Connections page is built. It is only replaced by init or by
     * the fallback in selectConnectionOnConnectionsPage, so with the reused instance it carries
     * over into later openings.
     */
    private IConnector selectedConnector;

    private Composite formatterComposite;
    private Composite gridOptionComposite;
    private Composite advancedComposite;
    private TreeItem oracleItem;
    private ScrolledComposite xmlSupportComposite;
    private TreeItem xmlSupport;
    private TreeItem mysqlItem;
    private TreeItem mongoItem;
    private TreeItem postgreItem;
    private TreeItem mongoTemplates;
    private ScrolledComposite mongoTemplatesComposite;
    private TreeItem oracleTemplates;
    private ScrolledComposite oracleTemplatesComposite;

    /**
     * Private: instances come only from getInstance, which keeps the dialog single.
     */
    private PreferencesDialog(Shell parentShell) {
        super(parentShell);
        connectionService =
            ConnectionService.getInstance();
        preferencePages = new ArrayList<PreferencePage>();
    }

    /**
     * Disposes every editor in the connection stack, so each tree selection starts from an empty
     * container.
     */
    private void cleanConnectionPageContainer() {
        for (Control control : connectionPagesContainer.getChildren()) {
            control.dispose();
        }
    }

    /**
     * Commits only when every created page is valid. Commit means performOk on each workbench
     * node, in post order, whose id matches the rcp.prefs pattern, which covers the mac page ids
     * loaded here. String.matches needs a whole-id match, and the trailing .* allows any suffix.
     */
    @Override
    public boolean close() {
        if (isPreferencePagesWithoutErrors()) {
            PreferenceManager mgr =
                PlatformUI.getWorkbench().getPreferenceManager();
            for (Object elem : mgr.getElements(PreferenceManager.POST_ORDER)) {
                if ((elem instanceof IPreferenceNode) &&
                    ((IPreferenceNode)elem).getId().matches(
                        "^com.dell.galtavel.rcp.prefs.*")) { //$NON-NLS-1$
                    (((IPreferenceNode)elem).getPage()).performOk();
                }
            }
            // The open flag and the location are updated only on this path, so a refused close
            // leaves the dialog marked open.
            isOpened = false;
            location = getShell().getLocation();
            return super.close();
        } else {
            // An invalid page keeps the dialog open: an error sheet is shown and false tells the
            // caller the shell was not closed.
            MessageDialog.open(MessageDialog.ERROR, getShell(), "", //$NON-NLS-1$
                Messages.PreferencesDialog_ErrorOpening, SWT.SHEET);
            return false;
        }
    }

    /**
     * No OK or Cancel buttons. Changes are committed by close through performOk.
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // no buttons
    }

    /**
     * Right-hand grid cell of the Connections panel. It grabs the extra space and never gets
     * narrower than 530 pixels.
     */
    private void createConnectionsPagesContainer(final Composite parentContainer) {
        connectionPagesLayout = new StackLayout();
        connectionPagesContainer = new Composite(parentContainer, SWT.NONE);
        connectionPagesContainer.setLayout(connectionPagesLayout);

        GridData gd_pagesContainer =
            new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gd_pagesContainer.minimumWidth = 530;
        connectionPagesContainer.setLayoutData(gd_pagesContainer);
    }

    /**
     * Two-column panel: the connection tree on the left and the editor stack on the right. The
     * tree is created first, so it takes the first column.
     */
    private void createConnectionsPanel() {
        connectionsComposite = new Composite(pagesContainer, SWT.NONE);
        connectionsComposite.setLayout(new GridLayout(2, false));
        connectionsComposite.setData(PAGE_ID, CONNECTIONS_PAGE_ID);
        createConnectionsTreeViewer(connectionsComposite);
        createConnectionsPagesContainer(connectionsComposite);
    }

    /**
     * The tree is held at a 200-pixel width and only grows vertically, leaving extra width to the
     * editor stack.
     */
    private void createConnectionsTreeViewer(Composite parent) {

        connectionsTreeViewer = new ConnectionsTreeViewer(parent);
        connectionsTree = connectionsTreeViewer.getTree();
        GridData gd_list2 = new GridData(SWT.FILL, SWT.FILL, false, true, 0, 0);
        gd_list2.minimumWidth = 200;
        gd_list2.widthHint = 200;
        connectionsTree.setLayoutData(gd_list2);

        // listener that display appropriate page by selection of tree item
        connectionsTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // if selection empty - display no page
                if (event.getSelection().isEmpty()) {
                    // An empty selection shows nothing in the stack.
                    connectionPagesLayout.topControl = null;
                    connectionPagesContainer.layout();
                } else {
                    //clean connectionPageContainer from all previous composites:
                    cleanConnectionPageContainer();

                    // Only the first element is used, so a multi-selection edits just one
                    // connection. The tree input comes from connectionService.getConnections.
                    IConnector selectedItem =
                        (IConnector)((StructuredSelection)event.getSelection()).getFirstElement();
                    if (selectedItem instanceof IOraConnector) {
                        connectionPagesLayout.topControl =
                            new OraConnectionComposite(connectionPagesContainer,
                                SWT.NONE, selectedItem,
                                connectionsTreeViewer.getTreeViewer());
                        // Layout must run after changing topControl, or the stack keeps showing
                        // the earlier control.
                        connectionPagesContainer.layout();
                    } else if (selectedItem instanceof IPgConnector) {
                        connectionPagesLayout.topControl =
                            new PgConnectionComposite(
                                connectionPagesContainer, SWT.NONE,
                                selectedItem,
                                connectionsTreeViewer.getTreeViewer());
                        connectionPagesContainer.layout();
                    } else if (selectedItem instanceof MySqlConnector) {
                        connectionPagesLayout.topControl =
                            new MySqlConnectionComposite(
                                connectionPagesContainer, SWT.NONE,
                                selectedItem,
                                connectionsTreeViewer.getTreeViewer());
                        connectionPagesContainer.layout();
                    } else if (selectedItem instanceof MongoConnector) {
                        connectionPagesLayout.topControl =
                            new MongoConnectionComposite(
                                connectionPagesContainer, SWT.NONE,
                                selectedItem,
                                connectionsTreeViewer.getTreeViewer());
                        connectionPagesContainer.layout();
                    }
                }
            }
        });
    }

    /**
     * Centered horizontally and filling vertically in the second column. It builds the seven
     * scrolled panels that the tree items map to.
     */
    private void createDatabasePagesContainer(final Composite parentContainer) {
        databasePagesLayout = new StackLayout();
        databasePagesContainer = new Composite(parentContainer, SWT.NONE);
        databasePagesContainer.setLayout(databasePagesLayout);
        databasePagesContainer.setLayoutData(new GridData(SWT.CENTER,
            SWT.FILL, true, true, 1, 1));

        createPanelsForDatabasePages(databasePagesContainer);
    }

    /**
     * Two-column panel tagged with DATABASES_PAGE_ID, so switching to it records that id.
     */
    private void createDatabasePanel() {
        databaseComposite = new Composite(pagesContainer, SWT.NONE);
        databaseComposite.setLayout(new GridLayout(2, false));
        databaseComposite.setData(PAGE_ID, DATABASES_PAGE_ID);
        createDatabasesTreeViewer(databaseComposite);
        createDatabasePagesContainer(databaseComposite);
    }

    /**
     * Builds a fixed tree. oracleItem has xmlSupport and oracleTemplates as children, mongoItem
     * has mongoTemplates, and postgreItem and mysqlItem have no children.
     */
    private void createDatabasesTreeViewer(Composite parent) {
        TreeViewer treeViewer =
            new TTreeViewer(parent, SWT.BORDER | SWT.NO_BACKGROUND);
        databaseTree = treeViewer.getTree();
        GridData gd_list = new GridData(SWT.FILL, SWT.FILL, true, true, 0, 0);
        gd_list.minimumWidth = 150;
        databaseTree.setLayoutData(gd_list);

        oracleItem = new TreeItem(databaseTree, SWT.NONE);
        oracleItem.setText(Messages.PreferencesDialog_OracleDatabase);
        oracleItem.setImage(ORACLE_ICON);
        oracleItem.setData(new Object());

        xmlSupport = new TreeItem(oracleItem, SWT.NONE);
        xmlSupport.setText("XML support"); //$NON-NLS-1$
        xmlSupport.setImage(ORACLE_ICON);
        xmlSupport.setData(new Object());
        
        oracleTemplates = new TreeItem(oracleItem, SWT.NONE);
        oracleTemplates.setText("Templates"); //$NON-NLS-1$
        oracleTemplates.setImage(ORACLE_ICON);
        oracleTemplates.setData(new Object());

        postgreItem = new TreeItem(databaseTree, SWT.NONE);
        postgreItem.setText(Messages.PreferencesDialog_PostgreSql);
        postgreItem.setImage(POSTGRES_ICON);
        mysqlItem = new TreeItem(databaseTree, SWT.NONE);
        mysqlItem.setText(Messages.PreferencesDialog_MySql);
        mysqlItem.setImage(MYSQL_ICON);
        mongoItem = new TreeItem(databaseTree, SWT.NONE);
        mongoItem.setText(Messages.PreferencesDialog_MongoDb);
        mongoItem.setImage(MONGODB_ICON);
        mongoItem.setData(new Object());

        mongoTemplates = new TreeItem(mongoItem, SWT.NONE);
        mongoTemplates.setText("Templates"); //$NON-NLS-1$
        mongoTemplates.setImage(MONGODB_ICON);
        mongoTemplates.setData(new Object());

        // Maps the first selected item to its panel by comparing with the stored item fields. An
        // item not listed here leaves the current panel in place.
        databaseTree.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                TreeItem treeItem = databaseTree.getSelection()[0];
                if (treeItem.equals(mysqlItem)) {
                    databasePagesLayout.topControl = mysqlComposite;
                    databasePagesContainer.layout();
                } else if (treeItem.equals(oracleItem)) {
                    databasePagesLayout.topControl = oracleComposite;
                    databasePagesContainer.layout();
                } else if (treeItem.equals(postgreItem)) {
                    databasePagesLayout.topControl = postgreComposite;
                    databasePagesContainer.layout();
                } else if (treeItem.equals(mongoItem)) {
                    databasePagesLayout.topControl = mongoDbComposite;
                    databasePagesContainer.layout();
                } else if (treeItem.equals(xmlSupport)) {
                    databasePagesLayout.topControl = xmlSupportComposite;
                    databasePagesContainer.layout();
                } else if (treeItem.equals(mongoTemplates)) {
                    databasePagesLayout.topControl = mongoTemplatesComposite;
                    databasePagesContainer.layout();
                } else if (treeItem.equals(oracleTemplates)) {
                    databasePagesLayout.topControl = oracleTemplatesComposite;
                    databasePagesContainer.layout();
                }
            }
        });
    }

    /**
     * Order matters. Panels must exist before the tool items capture them. The tree input must be
     * set before initDialogDefaultLayout reads the tree items. Pages must be filled before
     * selectDefaultPage fires listeners that validate them.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // the pages of an earlier opening went with its shell
        preferencePages.clear();
        // The container's layout has one column, so the toolbar created next sits above the page
        // stack when it is not a native toolbar.
        Composite dialogContainer = createDialogContainer(parent);

        createToolbar(dialogContainer);
        createPagesContainer(dialogContainer);

        createPanelsForPreferencePages();

        createToolBarButtons(dialogContainer);

        connectionsTreeViewer.setInput(connectionService.getConnections());
        fillPanelsWithPreferencePages();
        initDialogDefaultLayout(dialogContainer);

        return dialogContainer;
    }

    /**
     * Reuses the base dialog area and moves the shell to the location saved at the last successful
     * close, if there is one.
     */
    private Composite createDialogContainer(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);

        if (location != null) {
            parent.getShell().setLocation(location);
        }

        container.setLayout(new GridLayout(1, false));
        return container;
    }

    /**
     * The page stack is centered horizontally and fills vertically below the toolbar.
     */
    private void createPagesContainer(final Composite parentContainer) {
        pagesLayout = new StackLayout();

        pagesContainer = new Composite(parentContainer, SWT.NONE);
        pagesContainer.setLayout(pagesLayout);

        GridData gd_pagesContainer =
            new GridData(SWT.CENTER, SWT.FILL, true, true, 1, 1);
        pagesContainer.setLayoutData(gd_pagesContainer);
    }

    /**
     * Only oracleComposite is created with scroll bar styles. The other panels get SWT.NONE.
     */
    private void createPanelsForDatabasePages(final Composite parentContainer) {
        mysqlComposite =
            new ScrolledComposite(parentContainer, SWT.NONE);
        oracleComposite =
            new ScrolledComposite(parentContainer, SWT.H_SCROLL | SWT.V_SCROLL);
        postgreComposite =
            new ScrolledComposite(parentContainer, SWT.NONE);
        mongoDbComposite =
            new ScrolledComposite(parentContainer, SWT.NONE);
        xmlSupportComposite =
            new ScrolledComposite(parentContainer, SWT.NONE);
        mongoTemplatesComposite =
            new ScrolledComposite(parentContainer, SWT.NONE);
        oracleTemplatesComposite =
            new ScrolledComposite(parentContainer, SWT.NONE);
        
        mysqlComposite.setLayout(new GridLayout(1, false));
        oracleComposite.setLayout(new GridLayout(1, false));
        postgreComposite.setLayout(new GridLayout(1, false));
        mongoDbComposite.setLayout(new GridLayout(1, false));
        xmlSupportComposite.setLayout(new GridLayout(1, false));
        mongoTemplatesComposite.setLayout(new GridLayout(1, false));
        oracleTemplatesComposite.setLayout(new GridLayout(1, false));
    }

    /**
     * Builds all panels of the top stack, including the full Databases and Connections panels.
     * FillLayout lets the single page control created into each simple panel fill it.
     */
    private void createPanelsForPreferencePages() {
        generalComposite =
            new Composite(pagesContainer, SWT.NONE);
        appearanceComposite =
            new Composite(pagesContainer, SWT.NONE);
        assistComposite =
            new Composite(pagesContainer, SWT.NONE);
        exportComposite =
            new Composite(pagesContainer, SWT.NONE);
        createDatabasePanel();
        createConnectionsPanel();

        formatterComposite =
            new Composite(pagesContainer, SWT.NONE);
        gridOptionComposite =
            new Composite(pagesContainer, SWT.NONE);
        advancedComposite =
            new Composite(pagesContainer, SWT.NONE);

        generalComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
        appearanceComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
        assistComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
        exportComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
        formatterComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
        gridOptionComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
        advancedComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
    }

    /**
     * The label doubles as the shell title shown after switching. size is the preferred shell
     * height later capped by getDialogHeight.
     */
    private ToolItem createPreferenceToolItem(String name,
        final IImageAdapter imageAdapter, Composite composite, int size) {
        ToolItem item = new ToolItem(toolBar, SWT.RADIO);
        item.setText(name);
        item.setImage(imageAdapter.getImage());
        item.addSelectionListener(new ShowPreferencePageSlectionAdapter(
            composite, name, item, size));
        return item;
    }

    /**
     * Shell.getToolBar gives the native toolbar in the window trim, or null where the platform has
     * none. In that case a toolbar is added to the dialog content.
     */
    private void createToolbar(final Composite dialogContainer) {
        toolBar = (getShell()).getToolBar();
        if (toolBar == null) {
            // no native shell toolbar - create our own
            toolBar =
                new ToolBar(dialogContainer, SWT.HORIZONTAL);
        }
    }

    /**
     * Items appear in the order they are created. The numbers are preferred shell heights in
     * pixels, from 230 for Advanced up to 850 for Connections.
     */
    private void createToolBarButtons(final Composite dialogContainer) {
        general  =
            createPreferenceToolItem(Messages.PreferencesDialog_General,
                TMacImageAdapter.SETTINGS_GENERAL, generalComposite, 750);

        appearance  =
            createPreferenceToolItem(Messages.PreferencesDialog_Appearance,
                TMacImageAdapter.SETTINGS_APPEARANCE, appearanceComposite, 680);

        assist  =
            createPreferenceToolItem(Messages.PreferencesDialog_Assist,
                TMacImageAdapter.SETTINGS_INTELLISENSE, assistComposite, 550);

        export  =
            createPreferenceToolItem(Messages.PreferencesDialog_Export,
                TMacImageAdapter.SETTINGS_EXPORT, exportComposite, 610);

        databases  =
            createPreferenceToolItem(Messages.PreferencesDialog_Databases,
                TMacImageAdapter.SETTINGS_DATABASES, databaseComposite, 600);

        connections   =
            createPreferenceToolItem(Messages.PreferencesDialog_Connections,
                TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION, connectionsComposite, 850);

        formatter  =
            createPreferenceToolItem(Messages.PreferencesDialog_Formatter,
                TMacImageAdapter.SETTINGS_FORMATTER, formatterComposite, 360);

        gridOptions  =
            createPreferenceToolItem(Messages.PreferencesDialog_GridOptions,
                TMacImageAdapter.SETTINGS_GRID_OPTIONS, gridOptionComposite, 750);

        advanced  =
            createPreferenceToolItem(Messages.PreferencesDialog_Advanced,
                TMacImageAdapter.SETTINGS_ADVANCED, advancedComposite, 230);
    }

    /**
     * Each id is looked up among workbench nodes, and any id with no node is skipped, leaving its
     * panel empty. The database pages use the literal mac ids here, not the constants matched in
     * selectDefaultPage.
     */
    private void fillPanelsWithPreferencePages() {
        openPreferencePage(GENERAL_PAGE_ID, generalComposite);
        openPreferencePage(APPEARANCE_PAGE_ID, appearanceComposite);
        openPreferencePage(CONTENT_ASSIST_PAGE_ID, assistComposite);
        openPreferencePage(EXPORT_PAGE_ID, exportComposite);
        openPreferencePage("com.dell.galtavel.rcp.prefs.MySqlPreferencePageMac", mysqlComposite); //$NON-NLS-1$
        openPreferencePage("com.dell.galtavel.rcp.prefs.OraclePreferencePageMac", oracleComposite); //$NON-NLS-1$
        openPreferencePage("com.dell.galtavel.rcp.prefs.PostgresPreferencePageMac", postgreComposite); //$NON-NLS-1$
        openPreferencePage("com.dell.galtavel.rcp.prefs.MongoPreferencePageMac", mongoDbComposite); //$NON-NLS-1$
        openPreferencePage(FORMATTER_PAGE_ID, formatterComposite);
        openPreferencePage(GRID_OPTIONS_PAGE_ID, gridOptionComposite);
        openPreferencePage(ADVANCED_PAGE_ID, advancedComposite);
        openPreferencePage("com.dell.galtavel.rcp.prefs.OracleXMLSupportPreferencePageMac", //$NON-NLS-1$
            xmlSupportComposite);
        openPreferencePage("com.dell.galtavel.rcp.prefs.OracleTemplatesPreferencePageMac", //$NON-NLS-1$
            oracleTemplatesComposite);
        openPreferencePage("com.dell.galtavel.rcp.prefs.MongoTemplatesPreferencePageMac", //$NON-NLS-1$
            mongoTemplatesComposite);
    }

    /**
     * find preference node
     * search by node.id matching on nodeId
     * @param nodeId node.id that must be found
     * @return {@link IPreferenceNode} that matched
     */
    @SuppressWarnings("unchecked")
    public IPreferenceNode findNodeMatching(String nodeId) {
        // Linear search of all nodes in post order by exact id equality. It returns the first
        // match, or null when no node has that id.
        final PreferenceManager mgr =
            PlatformUI.getWorkbench().getPreferenceManager();
        List<IPreferenceNode> prefNodes =
            mgr.getElements(PreferenceManager.POST_ORDER);
        for (IPreferenceNode node : prefNodes) {
            if (node.getId().equals(nodeId)) {
                return node;
            }
        }
        return null;
    }

    /**
     * sets the height of the dialog regarding from screen height
     * @hintHeight - preferable height
     * @return - regarding from screen real prefered height
     */

    private int getDialogHeight(int hintHeight) {
        // Caps the preferred height at the display client-area height minus 50. For example,
        // Connections asks for 850; on a 768-pixel client area the result is min(850, 718) = 718.
        return Math.min(hintHeight,
            (connections.getDisplay().getClientArea().height - 50));
    }

    /**
     * Always null. The shell title is set per page in showPreferencePage instead.
     */
    public String getWindowTitle() {
        return null;
    }

    /**
     * Writes the static page id and the connector for the next build of the dialog area. It does
     * not change an already built page.
     */
    public void init(String pageID, IConnector connector) {
        PreferencesDialog.pageID = pageID;
        this.selectedConnector = connector;
    }

    /**
     * The defaults are set first: the first database panel and the General panel.
     * selectDefaultPage may then replace them by firing listeners, and the connection is selected
     * last.
     */
    private void initDialogDefaultLayout(final Composite dialogContainer) {
        databasePagesLayout.topControl = oracleComposite;
        pagesLayout.topControl = generalComposite;
        databasePagesContainer.layout();
        connectionPagesContainer.layout();
        pagesContainer.layout();
        dialogContainer.layout();
        selectDefaultPage();
        selectConnectionOnConnectionsPage();
    }

    /**
     * Every page this dialog has built must be valid before the dialog switches pages or closes.
     * If one is invalid, the toolbar selection goes back to lastSelectedItem alone, so the radio
     * button stays on the page that holds the error.
     */
    private boolean isPreferencePagesWithoutErrors() {
        for (PreferencePage preferencePage : preferencePages) {
            if (!preferencePage.isValid()) {
                for (ToolItem item : toolBar.getItems()) {
                    item.setSelection(item == lastSelectedItem);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public int open() {
        // A second open while the dialog is open only activates the shell and reports OK_ID
        // without running the base open.
        if (isOpened()) {
            getShell().setActive();
            return IDialogConstants.OK_ID;
        }
        isOpened = true;
        return super.open();

    }

    /**
     * Creates the node's page and builds its control directly into the given panel. The page is
     * registered so it takes part in validation.
     */
    protected void openPreferencePage(String id, Composite mainPage) {
        IPreferenceNode node = findNodeMatching(id);
        if (node != null) {
            node.createPage();
            PreferencePage preferencePage = (PreferencePage)node.getPage();
            //set flag for Colors and Fonts preference page - no apply button
            if (node.getId().equals(APPEARANCE_PAGE_ID)) {
                // noDefaultAndApplyButton is protected in PreferencePage, hence the reflective
                // call. It must run before createControl, which decides whether to add the Restore
                // Defaults and Apply buttons.
                ReflectionHelper.invokeMethod(PreferencePage.class,
                    preferencePage, "noDefaultAndApplyButton", new Class[0], //$NON-NLS-1$
                    new Object[0]);
            }
            preferencePage.createControl(mainPage);
            // For the scrolled database panels this id is stored too, but showPreferencePage reads
            // only the top-level panel's id.
            mainPage.setData(PAGE_ID, id);
            if (mainPage instanceof ScrolledComposite) {
                ScrolledComposite sc = (ScrolledComposite)mainPage;
                // The page control becomes the scrolled content and expands to the viewport. The
                // minimum size is 480x300 for the XML support page and 480x600 otherwise, and
                // content smaller than that minimum is not shrunk.
                sc.setContent(preferencePage.getControl());
                sc.setExpandHorizontal(true);
                sc.setExpandVertical(true);
                if(sc == xmlSupportComposite) {
                    sc.setMinSize(new Point(480,300));
                } else {
                    sc.setMinSize(new Point(480,600));
                }
            }
            preferencePages.add(preferencePage);
        }
    }

    /**
     * Fallback chain for the connector: the one from init, then the active connection, then the
     * data of the first tree item. With an empty tree and no active connection nothing is
     * selected.
     */
    private void selectConnectionOnConnectionsPage() {
        if (selectedConnector == null) {
            selectedConnector =
                ActiveConnectionService.getDefault().getConnector();
            if ((selectedConnector == null) &&
                (connectionsTreeViewer.getTree().getItems().length != 0)) {
                selectedConnector =
                    (IConnector)(connectionsTreeViewer.getTree().getItems()[0]).getData();
            }
        }
        if (selectedConnector != null) {
            // Setting the viewer selection fires the selection-changed listener, which builds the
            // matching editor.
            connectionsTreeViewer.getTreeViewer().setSelection(new StructuredSelection(
                selectedConnector));
        }
    }

    /**
     * Tree.select does not send a Selection event, so the event is sent by hand. The listener
     * reads databaseTree.getSelection rather than the event, so an empty Event is enough.
     */
    private void selectDatabaseItem(ToolItem toolItem, TreeItem treeItem) {
        selectItem(toolItem);
        databaseTree.select(treeItem);
        databaseTree.notifyListeners(SWT.Selection, new Event());
    }

    //selects a tool item of needed tool page and select a tree item if necessary
    private void selectDefaultPage() {
        // Page ids from the database plugins are mapped to items in the Databases tree. Any id
        // without a case, and a null pageID, opens the General page.
        if (pageID != null) {
            // The GENERAL_PAGE_ID case shares the default branch.
            switch (pageID) {
            case CONTENT_ASSIST_PAGE_ID:
                selectItem(assist);
                break;
            case APPEARANCE_PAGE_ID:
                selectItem(appearance);
                break;
            case EXPORT_PAGE_ID:
                selectItem(export);
                break;
            case MYSQL_PAGE_ID:
                selectDatabaseItem(databases, mysqlItem);
                break;
            case ORACLE_PAGE_ID:
                selectDatabaseItem(databases, oracleItem);
                break;
            case POSTGRES_PAGE_ID:
                selectDatabaseItem(databases, postgreItem);
                break;
            case MONGO_PAGE_ID:
                selectDatabaseItem(databases, mongoItem);
                break;
            case FORMATTER_PAGE_ID:
                selectItem(formatter);
                break;
            case GRID_OPTIONS_PAGE_ID:
                selectItem(gridOptions);
                break;
            case ADVANCED_PAGE_ID:
                selectItem(advanced);
                break;
            case CONNECTIONS_PAGE_ID:
                selectItem(connections);
                break;
            case DATABASES_PAGE_ID:
                selectItem(databases);
                break;
            case GENERAL_PAGE_ID:
            default:
                selectItem(general);
            }
        } else {
            selectItem(general);
        }
    }

    /**
     * setSelection does not notify listeners, so a Selection event is sent by hand. It passes the
     * getSelection check in widgetSelected and shows the page, including the validation step.
     */
    private void selectItem(ToolItem toolItem) {
        toolItem.setSelection(true);
        toolItem.notifyListeners(SWT.Selection, new Event());
    }

}
