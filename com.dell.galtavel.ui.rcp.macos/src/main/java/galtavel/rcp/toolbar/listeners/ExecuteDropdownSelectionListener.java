/*
 * Drives the split Execute toolbar button. A click on the arrow shows a menu through the base
 * listener. Its items depend on whether the active editor is a SqlObjectEditor: that gives compile
 * and run commands, and any other state gives execute, explain and profile commands. Every item is
 * a command contribution bound to a workbench command id, so its enablement and handling come from
 * the command framework. A click on the button body runs cancel when it is enabled, else compile
 * when it is enabled.
 */
package galtavel.rcp.toolbar.listeners;

import com.dell.galtavel.editor.SqlObjectEditor;
import com.dell.galtavel.images.IImageAdapter;
import com.dell.galtavel.messages.ActionMessages;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.toolbar.listeners.AbstractDropdownSelectionListener;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;

import galtavel.rcp.images.TMacImageAdapter;

public class ExecuteDropdownSelectionListener extends AbstractDropdownSelectionListener {

    /**
     * The active workbench window at construction is the service locator for every contributed
     * item, so a window must exist when the listener is created.
     */
    IServiceLocator serviceLocator = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    /**
     * The two command handles are looked up once, when the listener is constructed, while their
     * enabled state is checked on each click.
     */
    Command compile = getCommand("galtavel.command.compile");
    Command cancel = getCommand("galtavel.command.cancel");

    protected void createMenu() {
        this.menu = new Menu(Display.getDefault().getActiveShell());
        if (this.isStoredProcedureEditorActive()) {
            this.createCompileMenu(this.menu);
        } else {
            this.createExecuteMenu(this.menu);
        }
    }

    private void createCompileMenu(Menu menu) {
        // 1. Compile
        this.createCommandItem(menu, ActionMessages.Compile_ActionName, "galtavel.command.compile", TMacImageAdapter.APPTOOLBAR_COMPILE);
        // 2. Compile with debugger
        this.createCommandItem(menu, ActionMessages.CompileDebug_ActionName, "galtavel.command.compile_debug", TMacImageAdapter.APPTOOLBAR_COMPILE_DEBUG);
        new MenuItem(menu, SWT.SEPARATOR);
        // 3. Run
        this.createCommandItem(menu, ActionMessages.Run_ActionName, "galtavel.command.run", TMacImageAdapter.APPTOOLBAR_RUN);
        // 4. Run(again)
        this.createCommandItem(menu, ActionMessages.RunAgain_ActionName, "galtavel.command.run_again", TMacImageAdapter.APPTOOLBAR_RERUN);
    }

    private void createExecuteMenu(Menu menu) {
        // 1. Execute
        this.createCommandItem(menu, ActionMessages.Execute_Tooltip, "galtavel.command.execute", TMacImageAdapter.APPTOOLBAR_EXECUTE);
        new MenuItem(menu, SWT.SEPARATOR);
        // 2. Execute All
        this.createCommandItem(menu, ActionMessages.ExecuteAll_actionName, "galtavel.command.EXECUTE_ALL", TMacImageAdapter.APPTOOLBAR_EXECUTE_ALL);
        // 3. Execute from current position
        this.createCommandItem(menu, ActionMessages.ExecuteFromPosition_ActionName, "galtavel.command.EXECUTE_FROM_CARRET", TMacImageAdapter.APPTOOLBAR_EXECUTE_FROM);
        // 4. Execute to current position
        this.createCommandItem(menu, ActionMessages.ExecuteToPosition_ActionName, "galtavel.command.EXECUTE_TO_CARRET", TMacImageAdapter.APPTOOLBAR_EXECUTE_TO);
        new MenuItem(menu, SWT.SEPARATOR);
        // 5. View Execution Plan
        this.createCommandItem(menu, ActionMessages.Explain_ActionName, "galtavel.command.explain", TMacImageAdapter.APPTOOLBAR_EXECUTE_PLAN);
        // 6. Profile the present statement
        this.createCommandItem(menu, ActionMessages.Profile_ActionName, "galtavel.command.profile", TMacImageAdapter.APPTOOLBAR_PROFILE);
    }

    /**
     * The contribution id and the command id are the same string. The label and icon passed in
     * replace the command's own.
     */
    private void createCommandItem(Menu menu, String label, String commandId, IImageAdapter icon) {
        CommandContributionItemParameter p = new CommandContributionItemParameter(serviceLocator,
                                                                                  commandId,
                                                                                  commandId,
                                                                                  CommandContributionItem.STYLE_PUSH);
        p.label = label;
        p.icon = icon.getImageDescriptor();
        CommandContributionItem commandItem = new CommandContributionItem(p);
        // An index of -1 appends the item at the end of the menu, so items appear in call order.
        commandItem.fill(menu, -1);

    }

    private boolean isStoredProcedureEditorActive() {
        // A page with no active editor, or a different editor, gives the execute menu.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() instanceof SqlObjectEditor;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        // SWT.ARROW marks a click on the dropdown arrow of the tool item, as opposed to the button
        // itself.
        if (selectionEvent.detail == SWT.ARROW) {
            super.widgetSelected(selectionEvent);
        } else {
            try {
                // Cancel takes priority over compile. If neither is enabled, the click does
                // nothing; a failed command is shown to the user.
                if (this.cancel.isEnabled()) {
                    this.cancel.executeWithChecks(new ExecutionEvent());
                } else if (this.compile.isEnabled()) {
                    this.compile.executeWithChecks(new ExecutionEvent());
                }
            } catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException e) {
                // Every failure of the command framework, including an undefined id, appears as an
                // error sheet showing the exception message.
                SheetMessageDialog.openError(Display.getDefault().getActiveShell(), "", e.getMessage()); //$NON-NLS-1$
            }
        }
    }

    private Command getCommand(String commandId) {
        // Commands are looked up through the workbench's command service, not through the window
        // locator used for the menu items.
        IServiceLocator serviceLocator = PlatformUI.getWorkbench();
        ICommandService commandService = serviceLocator.getService(ICommandService.class);
        return commandService.getCommand(commandId);
    }
}
