/*
 * Serves three lists from one view class, chosen by a kind string read in every later method. Each
 * refresh rebuilds the table from scratch: the problems list from WorkLog, the other two from
 * SqlHistory reversed, so the newest entries come first. Listeners registered in createPartControl
 * trigger the refreshes, and the history listener is removed again in dispose.
 */
package com.dell.galtavel.ui.execution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.editor.SqlWorksheetEditor;
import com.dell.galtavel.execution.SqlHistory;
import com.dell.galtavel.model.log.WorkLog;
import com.dell.galtavel.model.log.WorkLogItem;
import com.dell.galtavel.ui.UIRunner;

/**
 * A list of statements; the kind, given after the class name in plugin.xml, is "problems" (the
 * work log's failed statements), "recall" (the statements executed, newest first; a double-click
 * puts one into the active worksheet) or "monitor" (every statement sent, with its connection,
 * time and duration).
 */
public class SqlListView extends ViewPart {

    private String kind;
    private Table table;
    /**
     * Kept in a field so that dispose removes the same instance it registered; it posts refresh to
     * the display thread because refresh touches widgets.
     */
    private final Runnable refresher = () -> UIRunner.asyncExec(this::refresh);

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        super.setInitializationData(config, propertyName, data);
        // Must be set before createPartControl reads it; the workbench calls this when it creates
        // the view from its extension.
        kind = (String) data;
    }

    @Override
    public void createPartControl(Composite parent) {
        table = new Table(parent, SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        String[] headers = kind.equals("monitor") ? new String[] { "Time", "Connection", "Duration (ms)", "Statement" } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            : new String[] { kind.equals("problems") ? "Problem" : "Statement" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (String header : headers) {
            new TableColumn(table, SWT.NONE).setText(header);
        }
        if (kind.equals("problems")) { //$NON-NLS-1$
            // Calls refresh directly, without the hop to the display thread; refresh returns early
            // once the table is disposed.
            WorkLog.getInstance().addListener(log -> refresh());
        } else {
            SqlHistory.addListener(refresher);
        }
        table.addListener(SWT.DefaultSelection, e -> {
            // Fires on a double-click or Enter; only the recall list reacts, and only when a
            // worksheet is the active editor.
            if (kind.equals("recall") && getSite().getPage().getActiveEditor() instanceof SqlWorksheetEditor) { //$NON-NLS-1$
                SqlWorksheetEditor editor = (SqlWorksheetEditor) getSite().getPage().getActiveEditor();
                // Inserts the row's text at the caret, replacing any selection in the worksheet.
                editor.getSrcViewer().getTextWidget().insert(table.getSelection()[0].getText());
                getSite().getPage().activate(editor);
            }
        });
        refresh();
    }

    private void refresh() {
        if (table.isDisposed()) {
            return;
        }
        table.removeAll();
        // Copied before reversing, so the shared history keeps its own order.
        List<SqlHistory.Entry> entries = new ArrayList<>(SqlHistory.getEntries());
        Collections.reverse(entries);
        if (kind.equals("problems")) { //$NON-NLS-1$
            for (WorkLogItem item : WorkLog.getInstance().getItems()) {
                new TableItem(table, SWT.NONE).setText(item.getTitle());
            }
        } else if (kind.equals("recall")) { //$NON-NLS-1$
            // The LinkedHashSet keeps only the newest copy of each text: history q1, q1, q2
            // reversed is q2, q1, q1, shown as q2, q1.
            Set<String> statements = new LinkedHashSet<>();
            entries.forEach(entry -> statements.add(entry.sql()));
            statements.forEach(sql -> new TableItem(table, SWT.NONE).setText(sql));
        } else {
            for (SqlHistory.Entry entry : entries) {
                // withNano(0) drops the fraction of a second before printing.
                new TableItem(table, SWT.NONE).setText(new String[] { entry.time().withNano(0).toString(), entry.connection(),
                    String.valueOf(entry.millis()), entry.sql() });
            }
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    @Override
    public void setFocus() {
        table.setFocus();
    }

    @Override
    public void dispose() {
        SqlHistory.removeListener(refresher);
        super.dispose();
    }
}
