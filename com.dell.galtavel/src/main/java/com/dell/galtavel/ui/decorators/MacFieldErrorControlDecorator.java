package com.dell.galtavel.ui.decorators;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * The error mark beside a control whose input is wrong; hidden until shown.
 */
public class MacFieldErrorControlDecorator extends ControlDecoration {

    public MacFieldErrorControlDecorator(Control control) {
        super(control, SWT.LEFT | SWT.TOP);
        setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
        hide();
    }
}
