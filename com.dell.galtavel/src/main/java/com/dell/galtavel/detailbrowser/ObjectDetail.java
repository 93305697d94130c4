/*
 * Opens a worksheet holding DboCatalog.describe's text of an object on the active connection,
 * titled with the object's name; any failure of describe or of opening the editor is shown in an
 * error dialog titled with that name.
 */
package com.dell.galtavel.detailbrowser;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.editor.SqlEditorInput;
import com.dell.galtavel.editor.SqlWorksheetEditor;
import com.dell.galtavel.model.IDbo;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.services.ActiveConnectionService;

/**
 * Shows a database object's detail (kind, schema, columns, source) of the active connection in a
 * worksheet named after it.
 */
public final class ObjectDetail {

    private ObjectDetail() {
    }

    public static void open(IDbo dbo) {
        // The object must be a DbObject.
        final DbObject o = (DbObject) dbo;
        IConnector connector = ActiveConnectionService.getDefault().getConnector();
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // describe runs on the calling thread before the editor opens and logs on first if
            // needed; the anonymous input only renames the tab, so it stays a temporary worksheet
            // and saving asks for a file.
            page.openEditor(new SqlEditorInput(connector, DboCatalog.describe(connector, o)) {

                @Override
                public String getName() {
                    return o.getName();
                }
            }, SqlWorksheetEditor.ID);
        } catch (Exception e) {
            SheetMessageDialog.openError(page.getWorkbenchWindow().getShell(), o.getName(), e.getMessage());
        }
    }
}
