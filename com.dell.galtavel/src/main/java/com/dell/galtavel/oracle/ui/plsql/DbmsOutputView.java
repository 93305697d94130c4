package com.dell.galtavel.oracle.ui.plsql;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;

/**
 * The DBMS_OUTPUT lines the connection returned after the last run.
 */
public class DbmsOutputView extends ViewPart {

    private static List<String> lines = List.of();

    private Text text;

    /**
     * Keeps the lines and shows them; the view opens when there are any.
     */
    public static void show(List<String> output) {
        lines = output;
        IViewPart view = output.isEmpty() ? ViewHelper.find(ViewConstant.DBMS_OUTPUT.getId()) : ViewHelper.show(ViewConstant.DBMS_OUTPUT.getId());
        if (view instanceof DbmsOutputView) {
            ((DbmsOutputView) view).text.setText(String.join("\n", lines)); //$NON-NLS-1$
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setText(String.join("\n", lines)); //$NON-NLS-1$
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }
}
