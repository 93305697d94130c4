/*
 * Command handler that lets the user pick an object of the active connection by name and opens its
 * detail worksheet.
 */
package com.dell.galtavel.detailbrowser.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.window.Window;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.detailbrowser.ObjectDetail;
import com.dell.galtavel.detailbrowser.dialogs.OpenDboDialog;
import com.dell.galtavel.model.IDbo;
import com.dell.galtavel.ui.UIRegistry;
import com.dell.galtavel.ui.services.ActiveConnectionService;

/**
 * Open Database Object Quickly on the active connection; nothing happens unless it is logged on.
 */
public class OpenDatabaseObjectAction extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        IConnector connector = ActiveConnectionService.getDefault().getConnector();
        if (connector != null && connector.isLoggedOn()) {
            // The registry hands out the dialog for this connector; the cast requires it to be an
            // OpenDboDialog.
            OpenDboDialog dialog = (OpenDboDialog) UIRegistry.getDialog(OpenDboDialog.class, connector, null);
            // Cancel or an empty selection opens nothing, and only the first selected object is
            // opened.
            if (dialog.open() != Window.CANCEL && dialog.getFirstResult() != null) {
                ObjectDetail.open((IDbo) dialog.getFirstResult());
            }
        }
        return null;
    }
}
