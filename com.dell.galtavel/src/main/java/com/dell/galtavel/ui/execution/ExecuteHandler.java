package com.dell.galtavel.ui.execution;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.common.CommandException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.editor.SqlObjectEditor;
import com.dell.galtavel.editor.SqlWorksheetEditor;
import com.dell.galtavel.event.broker.EventBroker;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.execution.SqlRunner;
import com.dell.galtavel.execution.SqlSplitter;
import com.dell.galtavel.messages.ActionMessages;
import com.dell.galtavel.model.log.WorkLog;
import com.dell.galtavel.prefs.GaltavelPreferences;
import com.dell.galtavel.services.StatusMessageEvent;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.UIRunner;
import com.dell.galtavel.ui.services.ActiveConnectionService;

/**
 * The execute commands of the worksheet; the mode, given after the class name in plugin.xml, is
 * ALL, FROM (the caret), TO (the caret), EXPLAIN, PROFILE or CANCEL, and none for the statement
 * at the caret. A selection runs its own statements instead. The statements run one after the
 * other in a job, stopping at the first failure, which goes to the work log; the last result
 * shows in the worksheet. One statement runs at a time.
 */
public class ExecuteHandler extends AbstractHandler implements IExecutableExtension, IElementUpdater {

    private static SqlRunner running;
    // turns true after the event that started the job, so that the toolbar's own click handling
    // does not cancel at once what its Execute command just started
    private static boolean cancellable;

    private String mode = ""; //$NON-NLS-1$

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        if (data != null) {
            mode = (String) data;
        }
    }

    @Override
    public boolean isEnabled() {
        if (mode.equals("CANCEL")) { //$NON-NLS-1$
            return cancellable;
        }
        SqlWorksheetEditor editor = activeWorksheet();
        if (mode.isEmpty() && activeEditor() instanceof SqlObjectEditor) {
            // the toolbar's item compiles there, as F9 does
            return compile().isEnabled();
        }
        return editor != null && editor.getConnector() != null && editor.getConnector().isLoggedOn();
    }

    @Override
    public Object execute(ExecutionEvent event) throws org.eclipse.core.commands.ExecutionException {
        if (mode.equals("CANCEL")) { //$NON-NLS-1$
            try {
                if (running != null) {
                    running.cancel();
                }
            } catch (Exception e) {
                throw new org.eclipse.core.commands.ExecutionException(e.getMessage(), e);
            }
            return null;
        }
        SqlWorksheetEditor editor = activeWorksheet();
        if (editor == null && isEnabled() && !(event.getTrigger() instanceof Event && ((Event) event.getTrigger()).widget instanceof ToolItem)) {
            // Ctrl+Enter in the stored procedure editor; a click on the toolbar's item compiles through that item's listener
            try {
                return compile().executeWithChecks(new ExecutionEvent());
            } catch (CommandException e) {
                throw new org.eclipse.core.commands.ExecutionException(e.getMessage(), e);
            }
        }
        if (editor == null || running != null || !isEnabled()) {
            return null;
        }
        IConnector connector = editor.getConnector();
        ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
        List<String> statements = selection.getLength() > 0 ? statements(selection.getText(), connector, -1)
            : statements(editor.getDocumentProvider().getDocument(editor.getEditorInput()).get(), connector, selection.getOffset());
        if (statements.isEmpty()) {
            return null;
        }
        SqlRunner runner = new SqlRunner(GaltavelPreferences.getInstance().getQueryTimeout(),
            GaltavelPreferences.getInstance().getFetchLimit(), GaltavelPreferences.getInstance().getDigitsAfterDecimal());
        SqlRunner.Mode runMode = mode.equals("EXPLAIN") ? SqlRunner.Mode.EXPLAIN //$NON-NLS-1$
            : mode.equals("PROFILE") ? SqlRunner.Mode.PROFILE : SqlRunner.Mode.EXECUTE; //$NON-NLS-1$
        running = runner;
        // posted before the job starts, so that a fast job's end comes after it
        UIRunner.asyncExec(() -> {
            cancellable = true;
            updateToolbar();
            EventBroker.getInstance().publish(new StatusMessageEvent("Executing...", false)); //$NON-NLS-1$
        });
        new Job(ActionMessages.Execute_ActionName) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                SqlRunner.Result result = null;
                String message;
                try {
                    for (String sql : statements) {
                        result = runner.run(connector, sql, runMode);
                    }
                    message = (statements.size() > 1 ? statements.size() + " statements executed; " : "") + result.message(); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (ExecutionException e) {
                    message = e.getMessage();
                    result = null;
                    WorkLog.getInstance().add(message);
                }
                finish(editor, result, message);
                return Status.OK_STATUS;
            }
        }.schedule();
        return null;
    }

    /**
     * The toolbar's item takes Compile for its tooltip in the stored procedure editor, Execute
     * elsewhere; the other modes keep their own labels.
     */
    @Override
    public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
        if (mode.isEmpty()) {
            element.setText(activeEditor() instanceof SqlObjectEditor ? ActionMessages.Compile_ActionName : ActionMessages.Execute_ActionName);
        }
    }

    /**
     * The statements the mode picks from the script; a caret below 0 picks them all.
     */
    private List<String> statements(String script, IConnector connector, int caret) {
        List<SqlSplitter.Statement> all = SqlSplitter.split(script, connector.getLanguage());
        int at = 0;
        while (at + 1 < all.size() && all.get(at + 1).start() <= caret) {
            at++;
        }
        if (caret >= 0 && !all.isEmpty() && !mode.equals("ALL")) { //$NON-NLS-1$
            all = mode.equals("FROM") ? all.subList(at, all.size()) //$NON-NLS-1$
                : mode.equals("TO") ? all.subList(0, at + 1) : all.subList(at, at + 1); //$NON-NLS-1$
        }
        return all.stream().map(SqlSplitter.Statement::text).collect(Collectors.toList());
    }

    private static void finish(SqlWorksheetEditor editor, SqlRunner.Result result, String message) {
        UIRunner.asyncExec(() -> {
            running = null;
            cancellable = false;
            if (!editor.getResults().isDisposed()) {
                editor.getResults().show(result, message);
            }
            updateToolbar();
            EventBroker.getInstance().publish(new StatusMessageEvent(message, result == null));
        });
    }

    private static IEditorPart activeEditor() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null || window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
    }

    private static SqlWorksheetEditor activeWorksheet() {
        IEditorPart editor = activeEditor();
        // the stored procedure editor compiles instead, from the same toolbar item
        return editor instanceof SqlWorksheetEditor && !(editor instanceof SqlObjectEditor) ? (SqlWorksheetEditor) editor
            : null;
    }

    private static Command compile() {
        return PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("galtavel.command.compile"); //$NON-NLS-1$
    }

    /**
     * Makes the application toolbar follow the active editor and the logon state of the active
     * connection.
     */
    public static void install(IWorkbenchWindow window) {
        window.getPartService().addPartListener(new IPartListener2() {
            @Override
            public void partActivated(IWorkbenchPartReference partRef) {
                updateToolbar();
            }

            @Override
            public void partClosed(IWorkbenchPartReference partRef) {
                updateToolbar();
            }
        });
        ActiveConnectionService.getDefault().addActiveConnectionListener((part, connector) -> updateToolbar());
    }

    /**
     * Lets the application toolbar follow the commands' states: Execute turns to Cancel while a
     * statement runs. Call it on the display thread.
     */
    public static void updateToolbar() {
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
            && PlatformDependentUIProvider.getInstance().getApplicationToolbarProvider() != null) {
            PlatformUI.getWorkbench().getService(ICommandService.class).refreshElements("galtavel.command.execute", null); //$NON-NLS-1$
            PlatformDependentUIProvider.getInstance().getApplicationToolbarProvider().getDefault().updateToolbar();
        }
    }
}
