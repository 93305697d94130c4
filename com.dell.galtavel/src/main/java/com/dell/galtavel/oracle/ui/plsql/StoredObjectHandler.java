/*
 * Runs one of four stored-object commands against the active SQL object editor, choosing the
 * command by a mode string taken from the extension data. COMPILE and DEBUG compile the editor
 * text, then send the problems to the problems view and a summary to the status line. RUN passes
 * the parsed object to the run view's prepare, and AGAIN replays the run view's last call. Every
 * mode needs the active editor to have a logged-on JDBC connector.
 */
package com.dell.galtavel.oracle.ui.plsql;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.editor.SqlObjectEditor;
import com.dell.galtavel.event.broker.EventBroker;
import com.dell.galtavel.oracle.plsql.StoredObject;
import com.dell.galtavel.services.StatusMessageEvent;

/**
 * The commands of the stored procedure editor; the mode, given after the class name in
 * plugin.xml, is COMPILE, DEBUG (compile for debugging), RUN (the parameters to the Run Stored
 * Procedure view) or AGAIN (the last call again). The editor is the active one, as the toolbar
 * runs Compile without a context.
 */
public class StoredObjectHandler extends AbstractHandler implements IExecutableExtension {

    /**
     * The default when plugin.xml gives no data after the class name.
     */
    private String mode = "COMPILE"; //$NON-NLS-1$

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        // Null data keeps the COMPILE default.
        if (data != null) {
            mode = (String) data;
        }
    }

    @Override
    public boolean isEnabled() {
        SqlObjectEditor editor = activeObjectEditor();
        // AGAIN also stays disabled until some call has been run, because it replays
        // RunStoredProcedureView.last.
        return editor != null && editor.getConnector() instanceof JdbcConnector && editor.getConnector().isLoggedOn()
                && (!mode.equals("AGAIN") || RunStoredProcedureView.last != null); //$NON-NLS-1$
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Checked again here so the cast and lookups below never meet a missing editor, a non-JDBC
        // connector or a logged-off one.
        if (!isEnabled()) {
            return null;
        }
        SqlObjectEditor editor = activeObjectEditor();
        JdbcConnector connector = (JdbcConnector) editor.getConnector();
        // The editor document's whole text is the source that is compiled or parsed.
        String source = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
        if (mode.equals("AGAIN")) { //$NON-NLS-1$
            RunStoredProcedureView.run(RunStoredProcedureView.last);
        } else if (mode.equals("RUN")) { //$NON-NLS-1$
            RunStoredProcedureView.prepare(connector, StoredObject.of(source), "The editor holds no CREATE statement of a stored object."); //$NON-NLS-1$
        } else {
            try {
                // Every mode other than AGAIN and RUN compiles, and only DEBUG asks for a debug
                // compile, so any other mode string acts as COMPILE.
                List<StoredObject.Problem> problems = StoredObject.compile(connector.getConnection(), source, mode.equals("DEBUG")); //$NON-NLS-1$
                PlSqlProblemsView.show(problems);
                EventBroker.getInstance().publish(new StatusMessageEvent(problems.isEmpty() ? "Compiled" //$NON-NLS-1$
                        : "Compiled with " + problems.size() + " problem(s)", !problems.isEmpty())); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (SQLException e) {
                // SQL failures reach the command framework as an ExecutionException with the same
                // message.
                throw new ExecutionException(e.getMessage(), e);
            }
        }
        return null;
    }

    private static SqlObjectEditor activeObjectEditor() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // Null when there is no active window or no active page.
        IEditorPart editor = window == null || window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
        return editor instanceof SqlObjectEditor ? (SqlObjectEditor) editor : null;
    }
}
