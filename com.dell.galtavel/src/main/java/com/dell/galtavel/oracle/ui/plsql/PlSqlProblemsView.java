/*
 * Shows the problems of a stored-object compile in a three-column table of line, position and
 * text. The static show method replaces the shared list and refills the table of the view it gets
 * back. A view created later fills itself from the same list in createPartControl.
 */
package com.dell.galtavel.oracle.ui.plsql;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.oracle.plsql.StoredObject.Problem;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

/**
 * The problems of the last compile of a stored object.
 */
public class PlSqlProblemsView extends ViewPart {

    /**
     * Static, so every instance reads the same list and it outlives the view; it is empty until
     * the first show.
     */
    private static List<Problem> problems = List.of();

    private Table table;

    /**
     * Keeps the problems and shows them; the view opens when there are any.
     */
    public static void show(List<Problem> list) {
        problems = list;
        // An empty list goes through find instead of show, so a clean compile does not bring the
        // view up but still clears a view that is already there.
        IViewPart view = list.isEmpty() ? ViewHelper.find(ViewConstant.PLSQL_PROBLEMS.getId()) : ViewHelper.show(ViewConstant.PLSQL_PROBLEMS.getId());
        if (view instanceof PlSqlProblemsView) {
            ((PlSqlProblemsView) view).fill();
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        table = new Table(parent, SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        for (String title : new String[] { "Line", "Position", "Problem" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new TableColumn(table, SWT.NONE).setText(title);
        }
        // Filled at once from the shared list, so a view opened after a compile shows that
        // compile's problems.
        fill();
    }

    private void fill() {
        table.removeAll();
        for (Problem p : problems) {
            new TableItem(table, SWT.NONE).setText(new String[] { String.valueOf(p.line()), p.position() > 0 ? String.valueOf(p.position()) : "", p.text() }); //$NON-NLS-1$
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    @Override
    public void setFocus() {
        table.setFocus();
    }
}
