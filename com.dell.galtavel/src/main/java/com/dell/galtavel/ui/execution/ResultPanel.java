/*
 * Lays out two rows: a wrapping message label on top, and a table that takes all remaining space.
 * Each call to show replaces both, rebuilding the table's columns from the result, so statements
 * with different column sets can follow each other.
 */
package com.dell.galtavel.ui.execution;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import com.dell.galtavel.execution.SqlRunner;

/**
 * The results area of a worksheet: the message of the last statement and the rows it returned.
 */
public class ResultPanel extends Composite {

    private final Label message;
    private final Table table;

    public ResultPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout());
        message = new Label(this, SWT.WRAP);
        message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * Shows the message and the rows of the result, or no rows when the result is null.
     */
    public void show(SqlRunner.Result result, String text) {
        message.setText(text);
        // Rows go first, then columns, so nothing survives from the previous result; a null result
        // leaves the table empty with no columns.
        table.removeAll();
        for (TableColumn column : table.getColumns()) {
            column.dispose();
        }
        if (result != null) {
            for (String name : result.columns()) {
                new TableColumn(table, SWT.NONE).setText(name);
            }
            for (String[] row : result.rows()) {
                new TableItem(table, SWT.NONE).setText(row);
            }
            for (TableColumn column : table.getColumns()) {
                // Packed after the rows are added, so each width fits the cell contents as well as
                // the header.
                column.pack();
            }
        }
        // Lays the panel out again because a new message can change the label's wrapped height.
        layout();
    }

    public String getMessage() {
        return message.getText();
    }

    public Table getTable() {
        return table;
    }
}
