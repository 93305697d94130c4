/*
 * Shows the connections held by the connection service in a sortable, filterable table inside a
 * sheet-style dialog, and lets the user activate, connect, disconnect or edit the chosen one. The
 * table's content provider reads the service again on every refresh. A ViewerFilter decides which
 * rows appear from the state of five filter buttons, and the inner Comparator orders them by
 * whichever column header was last clicked. Selection and double-click listeners store the chosen
 * connector in a shared field, which updateButtons and every action handler read. Each action
 * handler closes the dialog before it acts on that stored connector.
 */
package galtavel.rcp.dialogs;

import com.dell.toad.ui.util.colors.CommonColorRegistry;
import com.dell.toad.ui.util.widget.factory.FontFactory;
import com.dell.galtavel.core.EmptyConnector;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.mysql.core.MySqlConnector;
import com.dell.galtavel.oracle.core.model.IOraConnector;
import com.dell.galtavel.postgre.core.IPgConnector;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.services.IConnectionService;
import com.dell.galtavel.ui.dialogs.SheetDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.util.WidgetUtil;
import com.dell.galtavel.view.connection.view.handlers.ConnectHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import galtavel.rcp.Messages;
import galtavel.rcp.images.TMacImageAdapter;
import galtavel.rcp.widgets.FilterButton;

/**
 * A dialog which allows the user to view and choose from the current
 * connections.
 */
public class ChooseConnectionsDialog extends SheetDialog {

    /**
     * Orders connectors for the table by one of four column indexes. Its result is negated while
     * direction equals DESCENDING, so a fresh sort on any column reverses the natural order of
     * that column.
     */
    class Comparator extends ViewerComparator {
        /**
         * Marks the negating direction. setColumn flips direction between this value and 0 by
         * computing 1 - direction.
         */
        private static final int DESCENDING = 1;
        private int direction = DESCENDING;
        /**
         * Column index chosen by the last header click: 0 is logged-on state, 1 is name, 2 is
         * connection string and 3 is platform family. It starts at 0.
         */
        private int propertyIndex = 0;

        /**
         * Creates a new comparator.
         */
        public Comparator() {
            // Every new comparator starts in the negating direction, so the initial order puts
            // logged-on connectors ahead of the others.
            this.direction = DESCENDING;
        }

        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface
         * .viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            // The casts assume the viewer holds only IConnector elements, which is what the
            // content provider supplies.
            IConnector c1 = (IConnector) e1;
            IConnector c2 = (IConnector) e2;

            int rc = 0;
            switch (propertyIndex) {
            case 0: {
                // Boolean orders false before true. After the negation below, logged-on connectors
                // come first by default.
                rc = Boolean.valueOf(c1.isLoggedOn()).compareTo(Boolean.valueOf(c2.isLoggedOn()));
                // Case 0 has no break when the logged-on states are equal, so control falls
                // through to case 1 and ties are ordered by name.
                if (rc != 0) {
                    break;
                }
            }
            case 1:
                rc = c1.getName().compareTo(c2.getName());
                break;
            case 2:
                rc = c1.getConnectionString().compareTo(c2.getConnectionString());
                break;
            case 3:
                // Sorts by platform family name. Connectors with the same family are then ordered
                // by name so the result is stable within a family.
                rc = c1.getPlatform().getFamily().getName().compareTo(c2.getPlatform().getFamily().getName());
                if (rc == 0) {
                    rc = c1.getName().compareTo(c2.getName());
                }
                break;
            default:
                // Any index outside 0 to 3 treats all elements as equal, so the viewer keeps its
                // existing order.
                rc = 0;
                break;
            }

            // Example: with names "a" and "b", case 1 gives a negative value. In the DESCENDING
            // direction it becomes positive, so "b" is placed before "a".
            if (direction == DESCENDING) {
                rc = -rc;
            }

            return rc;
        }

        /**
         * @return the direction
         */
        public int getDirection() {
            // Translates the internal direction into the arrow that SWT draws in the sort column
            // header: DOWN while the order is negated, UP otherwise.
            return direction == DESCENDING ? SWT.DOWN : SWT.UP;
        }

        /**
         * @param column
         */
        public void setColumn(int column) {
            // Example: the first click on the name header (index 1) switches from index 0 and sets
            // DESCENDING. A second click on the same header sets direction to 0, which gives an
            // ascending name sort with an UP arrow.
            if (column == propertyIndex) {
                // Same column as last sort; toggle the direction
                direction = 1 - direction;
            } else {
                // New column; do a descending sort
                propertyIndex = column;
                direction = DESCENDING;
            }
        }
    }

    /**
     * A content provider for the connections table.
     */
    private static class ContentProvider implements IStructuredContentProvider {
        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        @Override
        public void dispose() {
        }

        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java
         * .lang.Object)
         */
        @Override
        public Object[] getElements(Object inputElement) {
            // Returns no rows on its own. The dialog subclasses this provider and overrides
            // getElements to read the connection service.
            return new Object[0];
        }

        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse
         * .jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

    }

    /**
     * Opens the dialog.
     */
    public static void openDialog() {
        // The dialog is parented on whatever shell is active on the default display when this is
        // called, and it opens with the standard JFace open().
        Shell shell = Display.getDefault().getActiveShell();
        new ChooseConnectionsDialog(shell).open();
    }

    /**
     * Service that tracks the application's current connector. Choose sets it, and Disconnect
     * resets it to EmptyConnector when the disconnected connector is the active one.
     */
    protected ActiveConnectionService activeConnectionService;
    /**
     * The five filter buttons are read by the ViewerFilter on every refresh. Each one's mouse-up
     * handler clears the other four before refreshing.
     */
    private FilterButton btnAll;

    private Button btnChoose;
    private Button btnDisconnect;
    private FilterButton btnMysql;
    private FilterButton btnOracle;
    private FilterButton btnPostgresql;
    private FilterButton btnMongoDb;
    private Button btnProperties;
    /**
     * Shared between the viewer, which sorts with it, and the header listeners, which change its
     * column and direction.
     */
    private final Comparator comparator;
    private final IConnectionService connectionService;
    /**
     * The first element of the current table selection. Both the selection and double-click
     * listeners write it, and it stays null while nothing is selected.
     */
    private IConnector selectedConnector;
    private Table table;
    private TableViewer tableViewer;

    /**
     * Creates a new dialog.
     * @param parentShell the parent shell
     */
    public ChooseConnectionsDialog(Shell parentShell) {
        super(parentShell);
        // Adds SWT.RESIZE to the inherited style so the user can resize the sheet.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        // Both services are looked up once here and kept for the dialog's whole life.
        this.connectionService = ConnectionService.getInstance();
        this.activeConnectionService = ActiveConnectionService.getDefault();
        this.selectedConnector = null;
        this.comparator = new Comparator();
    }

    /**
     * Acts on the row the user picked. A connector that is already logged on simply becomes the
     * active connector. For any other connector, a ConnectHandler is run whose selection is fixed
     * to this connector. Nothing happens when no connector is selected.
     */
    private void chooseConnection() {
        // Closes before acting, so any UI that the connect handler opens does not appear on top of
        // this sheet.
        close();
        if (selectedConnector != null) {
            if (selectedConnector.isLoggedOn()) {
                ActiveConnectionService.getDefault().setConnector(selectedConnector);
            } else {
                // Running inside SafeRunnable means an exception thrown during connection is
                // handled by JFace, so it does not reach the button or double-click listener that
                // called this method.
                SafeRunnable.run(new SafeRunnable() {
                    @Override
                    public void run() throws Exception {
                        // The anonymous subclass overrides getSelectedConnectors, so the handler
                        // works on the dialog's stored connector rather than on a selection of its
                        // own.
                        ConnectHandler delegate = new ConnectHandler() {
                            @Override
                            public IConnector[] getSelectedConnectors() {
                                return new IConnector[] {ChooseConnectionsDialog.this.selectedConnector};
                            }
                        };
                        // An empty ExecutionEvent is passed because the selection comes from the
                        // override above and not from the event.
                        delegate.execute(new ExecutionEvent());
                    }
                });
            }
        }
    }

    /**
     * Returns the parent without adding anything, so no standard dialog button bar is built. The
     * Close, Properties, Disconnect and Choose buttons are created in createDialogArea instead.
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        return parent;
    }

    /**
     * Builds three stacked strips: a filter toolbar, the connections table, and a bottom button
     * row. It then wires the listeners, sets the input, installs the filter and sets the initial
     * button state. It returns the parent rather than mainComposite.
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        final Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // INHERIT_DEFAULT makes child controls that keep their default background take the
        // parent's background, so labels and buttons blend into the toolbar strips.
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // A single column with no spacing or margins, so the three strips touch edge to edge.
        GridLayout gl_mainComposite = new GridLayout(1, false);
        gl_mainComposite.horizontalSpacing = 0;
        gl_mainComposite.verticalSpacing = 0;
        gl_mainComposite.marginHeight = 0;
        gl_mainComposite.marginWidth = 0;
        mainComposite.setLayout(gl_mainComposite);

        Composite composite = new Composite(mainComposite, SWT.NONE);

        // Two columns: the "filter" label on the left and the filter buttons on the right.
        GridLayout gl_composite = new GridLayout(2, false);
        gl_composite.marginHeight = 0;
        gl_composite.marginWidth = 0;
        composite.setLayout(gl_composite);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        WidgetUtil.setToolbarBackground(composite);

        Composite composite_2 = new Composite(composite, SWT.NONE);
        composite_2.setLayout(new GridLayout(1, false));

        Label lblFilter = new Label(composite_2, SWT.NONE);
        lblFilter.setText(Messages.ChooseConnectionsDialog_LabelFilter_Text);
        lblFilter.setFont(FontFactory.createFont(composite_2, SWT.BOLD));
        lblFilter.setForeground(CommonColorRegistry.getColor(116, 116, 116));

        Composite filterComposite = new Composite(composite, SWT.NONE);
        // The filter buttons are centred horizontally in the space left after the label.
        filterComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));
        // Five columns so that All, Oracle, PostgreSQL, MySQL and MongoDB sit in one row.
        filterComposite.setLayout(new GridLayout(5, false));

        this.btnAll = new FilterButton(filterComposite, Messages.ChooseConnectionsDialog_ButtonAll_Text);
        this.btnAll.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent event) {
            }

            @Override
            public void mouseDown(MouseEvent event) {
            }

            @Override
            public void mouseUp(MouseEvent event) {
                // Reacts only when the mouse is released inside the button's own bounds, so
                // pressing the button and dragging off it does not change the filter.
                if (event.x >= 0 && event.x <= ChooseConnectionsDialog.this.btnAll.getBounds().width && event.y >= 0
                        && event.y <= ChooseConnectionsDialog.this.btnAll.getBounds().height) {
                    // Choosing All clears every platform button. The filter then returns true for
                    // every row because All is selected.
                    ChooseConnectionsDialog.this.btnOracle.setSelection(false);
                    ChooseConnectionsDialog.this.btnPostgresql.setSelection(false);
                    ChooseConnectionsDialog.this.btnMysql.setSelection(false);
                    ChooseConnectionsDialog.this.btnMongoDb.setSelection(false);
                    updateConnections();
                }
            }
        });

        this.btnOracle = new FilterButton(filterComposite, Messages.ChooseConnectionsDialog_FilterButtonOracle_Text);
        this.btnOracle.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent event) {
            }

            @Override
            public void mouseDown(MouseEvent event) {
            }

            @Override
            public void mouseUp(MouseEvent event) {
                // The same bounds test as the All button. A release outside the button leaves the
                // filter as it was.
                if (event.x >= 0 && event.x <= ChooseConnectionsDialog.this.btnOracle.getBounds().width && event.y >= 0
                        && event.y <= ChooseConnectionsDialog.this.btnOracle.getBounds().height) {
                    // Clearing All and the other platform buttons lets only the Oracle button's
                    // own state decide the filter. When it is selected, only rows of the other
                    // connector types are hidden.
                    ChooseConnectionsDialog.this.btnAll.setSelection(false);
                    ChooseConnectionsDialog.this.btnPostgresql.setSelection(false);
                    ChooseConnectionsDialog.this.btnMysql.setSelection(false);
                    ChooseConnectionsDialog.this.btnMongoDb.setSelection(false);
                    updateConnections();
                }
            }
        });

        this.btnPostgresql = new FilterButton(filterComposite,
                Messages.ChooseConnectionsDialog_FilterButtonPostgre_Text);
        this.btnPostgresql.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent event) {
            }

            @Override
            public void mouseDown(MouseEvent event) {
            }

            @Override
            public void mouseUp(MouseEvent event) {
                if (event.x >= 0 && event.x <= ChooseConnectionsDialog.this.btnPostgresql.getBounds().width
                        && event.y >= 0 && event.y <= ChooseConnectionsDialog.this.btnPostgresql.getBounds().height) {
                    // Leaves PostgreSQL as the only platform button that can be selected before
                    // the table is re-filtered.
                    ChooseConnectionsDialog.this.btnAll.setSelection(false);
                    ChooseConnectionsDialog.this.btnOracle.setSelection(false);
                    ChooseConnectionsDialog.this.btnMysql.setSelection(false);
                    ChooseConnectionsDialog.this.btnMongoDb.setSelection(false);
                    updateConnections();
                }
            }
        });

        this.btnMysql = new FilterButton(filterComposite, Messages.ChooseConnectionsDialog_FilterButtonMySql_Text);
        this.btnMysql.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent event) {
            }

            @Override
            public void mouseDown(MouseEvent event) {
            }

            @Override
            public void mouseUp(MouseEvent event) {
                if (event.x >= 0 && event.x <= ChooseConnectionsDialog.this.btnMysql.getBounds().width && event.y >= 0
                        && event.y <= ChooseConnectionsDialog.this.btnMysql.getBounds().height) {
                    // Leaves MySQL as the only platform button that can be selected before the
                    // table is re-filtered.
                    ChooseConnectionsDialog.this.btnAll.setSelection(false);
                    ChooseConnectionsDialog.this.btnOracle.setSelection(false);
                    ChooseConnectionsDialog.this.btnPostgresql.setSelection(false);
                    ChooseConnectionsDialog.this.btnMongoDb.setSelection(false);
                    updateConnections();
                }
            }
        });

        this.btnMongoDb = new FilterButton(filterComposite, Messages.ChooseConnectionsDialog_FilterButtonMongoDb_Text);
        this.btnMongoDb.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent event) {
            }

            @Override
            public void mouseDown(MouseEvent event) {
            }

            @Override
            public void mouseUp(MouseEvent event) {
                if (event.x >= 0 && event.x <= ChooseConnectionsDialog.this.btnMongoDb.getBounds().width && event.y >= 0
                        && event.y <= ChooseConnectionsDialog.this.btnMongoDb.getBounds().height) {
                    // Leaves MongoDB as the only platform button that can be selected before the
                    // table is re-filtered.
                    ChooseConnectionsDialog.this.btnAll.setSelection(false);
                    ChooseConnectionsDialog.this.btnMysql.setSelection(false);
                    ChooseConnectionsDialog.this.btnOracle.setSelection(false);
                    ChooseConnectionsDialog.this.btnPostgresql.setSelection(false);
                    updateConnections();
                }
            }
        });

        Composite tableComposite = new Composite(mainComposite, SWT.NONE);
        GridData gd_tableComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // Sets the preferred initial table height. The composite still grows and shrinks with the
        // dialog because it fills in both directions.
        gd_tableComposite.heightHint = 300;
        tableComposite.setLayoutData(gd_tableComposite);

        GridLayout gl_tableComposite = new GridLayout(1, false);
        gl_tableComposite.marginWidth = 0;
        gl_tableComposite.marginHeight = 0;
        tableComposite.setLayout(gl_tableComposite);

        // FULL_SELECTION highlights the whole row, so a click anywhere in a row selects that
        // connector.
        this.tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
        this.table = this.tableViewer.getTable();
        this.table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);

        this.tableViewer.setContentProvider(new ContentProvider() {
            @Override
            public Object[] getElements(Object inputElement) {
                // Ignores the viewer input and asks the connection service each time. Every
                // refresh therefore picks up connections that were added or removed since the last
                // one.
                return ChooseConnectionsDialog.this.connectionService.getConnections().toArray();
            }
        });

        // The first column holds only a status icon. Clicking its header sorts by index 0, which
        // is logged-on state with ties broken by name.
        TableViewerColumn colIcon = new TableViewerColumn(this.tableViewer, SWT.NONE);

        colIcon.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Image getImage(Object element) {
                // A logged-on connector gets the connected icon and every other connector gets the
                // plain one.
                if (((IConnector) element).isLoggedOn()) {
                    return TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION_CONNECTED.getImage();
                }
                return TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION.getImage();
            }

            @Override
            public String getText(Object element) {
                // Returns empty text so the column shows only the icon.
                return "";
            }
        });
        // The width is fixed at 40 and the column cannot be resized, which keeps the icon column
        // narrow.
        colIcon.getColumn().setWidth(40);
        colIcon.getColumn().setResizable(false);
        colIcon.getColumn().addSelectionListener(getSelectionAdapter(colIcon.getColumn(), 0));

        TableViewerColumn colName = new TableViewerColumn(this.tableViewer, SWT.LEFT);
        TableColumn nameColumn = colName.getColumn();
        nameColumn.setMoveable(true);
        nameColumn.setWidth(200);
        colName.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public Image getImage(Object element) {
                return null;
            }

            @Override
            public String getText(Object element) {

                // The cell shows getDisplayName, while sort index 1 orders rows by getName.
                return ((IConnector) element).getDisplayName();
            }
        });
        nameColumn.setText(Messages.ChooseConnectionsDialog_ColumnName_Title);
        // Each header is bound to the comparator index that matches its content. This header uses
        // 1, for the name.
        nameColumn.addSelectionListener(getSelectionAdapter(nameColumn, 1));

        TableViewerColumn colConnectionString = new TableViewerColumn(this.tableViewer, SWT.LEFT);
        TableColumn conStrColumn = colConnectionString.getColumn();
        conStrColumn.setWidth(300);
        colConnectionString.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Image getImage(Object element) {
                return null;
            }

            @Override
            public String getText(Object element) {
                IConnector cn = (IConnector) element;
                return cn.getConnectionString();
            }
        });
        conStrColumn.setText(Messages.ChooseConnectionsDialog_ColumnConnectionString_Title);
        conStrColumn.addSelectionListener(getSelectionAdapter(conStrColumn, 2));

        TableViewerColumn colPlatform = new TableViewerColumn(this.tableViewer, SWT.LEFT);
        TableColumn platformColumn = colPlatform.getColumn();
        platformColumn.setWidth(100);
        colPlatform.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Image getImage(Object element) {
                return null;
            }

            @Override
            public String getText(Object element) {
                // The text is the platform family name, which is the same key that sort index 3
                // uses.
                return ((IConnector) element).getPlatform().getFamily().getName();
            }
        });
        platformColumn.setText(Messages.ChooseConnectionsDialog_ColumnPlatform_Title);
        platformColumn.addSelectionListener(getSelectionAdapter(platformColumn, 3));

        this.table.pack();
        tableComposite.pack();

        this.tableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // A double-click stores the first selected element and then runs the same path as
                // the Choose button. chooseConnection does nothing if that element is null.
                StructuredSelection selection = (StructuredSelection) event.getSelection();
                ChooseConnectionsDialog.this.selectedConnector = (IConnector) selection.getFirstElement();
                chooseConnection();
            }
        });

        this.tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Keeps selectedConnector in step with the table. When the selection becomes
                // empty, the field becomes null and updateButtons disables the actions.
                ChooseConnectionsDialog.this.selectedConnector = (IConnector) ((StructuredSelection) event
                        .getSelection()).getFirstElement();
                updateButtons();
            }
        });

        // The comparator is installed after all columns exist, and the header listeners then
        // change its state and call refresh.
        this.tableViewer.setComparator(this.comparator);

        Composite composite_1 = new Composite(mainComposite, SWT.NONE);
        composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        WidgetUtil.setToolbarBackground(composite_1);
        GridLayout gl_composite_1 = new GridLayout(1, false);
        gl_composite_1.marginWidth = 0;
        gl_composite_1.marginHeight = 0;
        composite_1.setLayout(gl_composite_1);

        Composite buttonComposite = new Composite(composite_1, SWT.NONE);
        buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));

        // Four columns, one for each action button, all aligned to the right of the bottom strip.
        GridLayout gl_buttonComposite = new GridLayout(4, false);
        gl_buttonComposite.marginRight = 5;
        gl_buttonComposite.marginHeight = 0;
        gl_buttonComposite.marginWidth = 1;
        gl_buttonComposite.verticalSpacing = 1;
        buttonComposite.setLayout(gl_buttonComposite);

        Button btnClose = new Button(buttonComposite, SWT.NONE);
        btnClose.setText(Messages.ChooseConnectionsDialog_ButtonClose_Text);
        btnClose.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
             * .swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent event) {
                close();
            }

        });
        btnClose.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));

        this.btnProperties = new Button(buttonComposite, SWT.NONE);
        this.btnProperties.setText(Messages.ChooseConnectionsDialog_ButtonProperties_Text);
        this.btnProperties.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
             * .swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The dialog closes first, and the preferences page then opens on the selected
                // connector, over this dialog's parent.
                close();
                PreferencesDialog.openConnectionsPage(getParentShell(), selectedConnector);
            }

        });
        this.btnProperties.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));

        this.btnDisconnect = new Button(buttonComposite, SWT.NONE);
        this.btnDisconnect.setText(Messages.ChooseConnectionsDialog_ButtonDisconnect_Text);
        this.btnDisconnect.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
             * .swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The dialog closes before the connector is logged off. Nothing else happens
                // unless the stored connector exists and is logged on.
                close();
                if (ChooseConnectionsDialog.this.selectedConnector != null
                        && ChooseConnectionsDialog.this.selectedConnector.isLoggedOn()) {
                    // The active-connection service is reset to EmptyConnector before logoff, so
                    // it never keeps pointing at a connector that has just been disconnected. The
                    // test compares object identity, not equality.
                    if (ChooseConnectionsDialog.this.selectedConnector == ChooseConnectionsDialog.this.activeConnectionService
                            .getConnector()) {
                        ChooseConnectionsDialog.this.activeConnectionService.setConnector(EmptyConnector.getInstance());
                    }
                    ChooseConnectionsDialog.this.selectedConnector.logoff();
                }
            }
        });
        this.btnDisconnect.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));

        this.btnChoose = new Button(buttonComposite, SWT.NONE);
        this.btnChoose.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));
        this.btnChoose.setText(Messages.ChooseConnectionsDialog_ButtonChoose_Text);
        this.btnChoose.addSelectionListener(new SelectionAdapter() {
            /*
             * (non-Javadoc)
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
             * .swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Uses the same path as a double-click, so a connector that is logged off gets
                // connected rather than just activated.
                chooseConnection();
            }
        });

        // Refreshes the table before input and filter are set. The content provider reads the
        // service directly, so it does not depend on the input.
        updateConnections();

        mainComposite.pack();
        parent.pack();

        // All starts selected, so the filter installed below first shows every connection.
        this.btnAll.setSelection(true);
        this.tableViewer.setInput(this.connectionService.getConnections());

        // Shows every row while All is selected. Otherwise a row is hidden only when it is an
        // Oracle, MySQL, PostgreSQL or MongoDB connector whose own button is not selected. A
        // connector of any other type is always shown.
        ViewerFilter filterViewer = new ViewerFilter() {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if (ChooseConnectionsDialog.this.btnAll.getSelection()) {
                    return true;
                }
                if (!ChooseConnectionsDialog.this.btnOracle.getSelection() && element instanceof IOraConnector) {
                    return false;
                }
                if (!ChooseConnectionsDialog.this.btnMysql.getSelection() && element instanceof MySqlConnector) {
                    return false;
                }
                if (!ChooseConnectionsDialog.this.btnPostgresql.getSelection() && element instanceof IPgConnector) {
                    return false;
                }
                if (!ChooseConnectionsDialog.this.btnMongoDb.getSelection() && element instanceof MongoConnector) {
                    return false;
                }
                return true;
            }
        };

        // Adding the filter makes the viewer refresh and apply it.
        this.tableViewer.addFilter(filterViewer);
        // Reads the initial selection so the buttons start in a consistent state. With no row
        // selected, this is null and the three action buttons start disabled.
        this.selectedConnector = (IConnector) ((StructuredSelection) this.tableViewer.getSelection()).getFirstElement();
        updateButtons();

        parent.pack();

        return parent;
    }

    @Override
    public Point getDefaultMinimumSize() {
        // The smallest size, in pixels, to which the user can shrink the dialog.
        return new Point(400, 200);
    }

    /**
     * Makes a header listener for one column. It passes the column index to the comparator, sets
     * the table's sort arrow and sort column, and refreshes so that rows are re-sorted and
     * re-filtered.
     */
    private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // setColumn must run before getDirection, because a repeated click on the same
                // header flips the direction that is read next.
                ChooseConnectionsDialog.this.comparator.setColumn(index);
                int dir = ChooseConnectionsDialog.this.comparator.getDirection();
                ChooseConnectionsDialog.this.tableViewer.getTable().setSortDirection(dir);
                ChooseConnectionsDialog.this.tableViewer.getTable().setSortColumn(column);
                ChooseConnectionsDialog.this.tableViewer.refresh();
            }
        };
    }

    /**
     * Returns null, since this is an "sheet" style dialog with no explicit title.
     * @return null
     */
    @Override
    public String getWindowTitle() {
        return null;
    }

    /**
     * Update the state of the buttons based on the selected connector.
     */
    protected void updateButtons() {
        // Disconnect is enabled only for a connector that is logged on. Properties and Choose are
        // enabled for any selected connector, whatever its state.
        if (this.selectedConnector != null) {
            this.btnDisconnect.setEnabled(this.selectedConnector.isLoggedOn());
            this.btnProperties.setEnabled(true);
            this.btnChoose.setEnabled(true);
        } else {
            this.btnDisconnect.setEnabled(false);
            this.btnProperties.setEnabled(false);
            this.btnChoose.setEnabled(false);
        }
    }

    /**
     * A full refresh reloads the rows from the connection service and reapplies the current filter
     * and sort.
     */
    private void updateConnections() {
        this.tableViewer.refresh();
    }
}
