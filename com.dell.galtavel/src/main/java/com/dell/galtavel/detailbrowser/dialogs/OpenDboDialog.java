/*
 * Filtered selection dialog over DboCatalog.list's objects for one connector. The list is loaded
 * on the first fill and reused while the user types, matched against the typed pattern by name,
 * sorted case-insensitively by name and labelled with name, kind and schema.
 */
package com.dell.galtavel.detailbrowser.dialogs;

import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.detailbrowser.DboCatalog;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * Lists the connection's objects that match the typed name.
 */
public class OpenDboDialog extends FilteredItemsSelectionDialog {

    private final IConnector connector;
    /**
     * Null until the first fill; a failed load leaves it null, so the next fill tries again.
     */
    private List<DbObject> objects;

    public OpenDboDialog(Shell parent, IConnector connector) {
        super(parent);
        this.connector = connector;
        setTitle("Open Database Object"); //$NON-NLS-1$
        setMessage("Name (* = any string, ? = any character):"); //$NON-NLS-1$
        LabelProvider labels = new LabelProvider() {

            @Override
            public String getText(Object element) {
                DbObject o = (DbObject) element;
                // null stands for a row the dialog has not filled yet
                return o == null ? "" : o.getName() + " - " + o.getKind() + ' ' + o.getSchema(); //$NON-NLS-1$ //$NON-NLS-2$
            }
        };
        setListLabelProvider(labels);
        setDetailsLabelProvider(labels);
    }

    @Override
    protected Control createExtendedContentArea(Composite parent) {
        return null;
    }

    @Override
    protected IDialogSettings getDialogSettings() {
        // Dialog settings such as size and history are kept under this class and the key "dialog".
        return GaltavelUiPlugin.getSettings(OpenDboDialog.class, "dialog"); //$NON-NLS-1$
    }

    @Override
    protected IStatus validateItem(Object item) {
        // Every item is accepted as a selection.
        return Status.OK_STATUS;
    }

    @Override
    protected ItemsFilter createFilter() {
        return new ItemsFilter() {

            @Override
            public boolean matchItem(Object item) {
                // Only the name is matched against the pattern, with * and ? as the message says.
                return matches(getElementName(item));
            }

            @Override
            public boolean isConsistentItem(Object item) {
                // History entries are never dropped as stale.
                return true;
            }
        };
    }

    @Override
    protected Comparator<DbObject> getItemsComparator() {
        // Equal names in any letter case compare as equal.
        return Comparator.comparing(DbObject::getName, String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    protected void fillContentProvider(AbstractContentProvider contentProvider, ItemsFilter itemsFilter, IProgressMonitor monitor)
            throws CoreException {
        if (objects == null) {
            try {
                // Runs on the dialog's background job and logs on first if the connector is logged
                // off.
                objects = DboCatalog.list(connector);
            } catch (Exception e) {
                // Any failure becomes a CoreException carrying an error status with its message.
                throw new CoreException(Status.error(e.getMessage(), e));
            }
        }
        for (DbObject o : objects) {
            contentProvider.add(o, itemsFilter);
        }
    }

    @Override
    public String getElementName(Object item) {
        return ((DbObject) item).getName();
    }
}
