package com.dell.galtavel.view;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.ui.PlatformDependentUIProvider;
import com.dell.galtavel.ui.UIRunner;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.services.IActiveConnectionListener;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

/**
 * The server messages and notices of the active connection: the warnings its JDBC session holds,
 * read when the active connection changes and when the view is focused or refreshed, and those
 * reported for statements run by the program.
 */
public class DbConsoleView extends ViewPart implements IActiveConnectionListener {

    private Text text;

    /**
     * One line per warning of the chain: time, connection, SQL state and message.
     */
    public static String format(IConnector connector, SQLWarning warning) {
        StringBuilder lines = new StringBuilder();
        for (SQLWarning w = warning; w != null; w = w.getNextWarning()) {
            lines.append(LocalTime.now().truncatedTo(ChronoUnit.SECONDS)).append(' ').append(connector.getDisplayName())
                .append(": [").append(w.getSQLState()).append("] ").append(w.getMessage()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return lines.toString();
    }

    /**
     * Takes the warnings the connector's session holds and clears them.
     */
    public static String read(IConnector connector) throws SQLException {
        if (!(connector instanceof JdbcConnector) || !connector.isLoggedOn()) {
            return ""; //$NON-NLS-1$
        }
        Connection connection = ((JdbcConnector) connector).getConnection();
        SQLWarning warnings = connection.getWarnings();
        connection.clearWarnings();
        return format(connector, warnings);
    }

    /**
     * Shows the warnings of a statement run on the connector, when the view is open.
     */
    public static void report(IConnector connector, SQLWarning warning) {
        if (warning != null && PlatformUI.isWorkbenchRunning()) {
            String lines = format(connector, warning);
            UIRunner.asyncExec(() -> {
                IViewPart view = ViewHelper.find(ViewConstant.DB_CONSOLE.getId());
                if (view instanceof DbConsoleView) {
                    ((DbConsoleView) view).text.append(lines);
                }
            });
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        Composite content = ViewToolbar.create(this, parent, List.of(ViewToolbar.refresh(this::refresh)), List.of());
        text = new Text(content, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL
            | PlatformDependentUIProvider.getInstance().getPlatformDependentUI().getViewWidgetBorderStyleFlag());
        ActiveConnectionService.getDefault().addActiveConnectionListener(this);
        refresh();
    }

    private void refresh() {
        IConnector connector = ActiveConnectionService.getDefault().getConnector();
        try {
            text.append(read(connector));
        } catch (SQLException e) {
            text.append(connector.getDisplayName() + ": " + e.getMessage() + '\n'); //$NON-NLS-1$
        }
    }

    public String getText() {
        return text.getText();
    }

    @Override
    public void connectionChanged(IWorkbenchPart part, IConnector cn) {
        if (!text.isDisposed()) {
            refresh();
        }
    }

    @Override
    public void dispose() {
        ActiveConnectionService.getDefault().removeActiveConnectionListener(this);
        super.dispose();
    }

    @Override
    public void setFocus() {
        text.setFocus();
        refresh();
    }
}
