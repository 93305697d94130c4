/*
 * Static helper that adds a label with no text and no style bits to a parent composite.
 */
package com.dell.toad.ui.util.widget.factory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class LabelFactory {

    private LabelFactory() {
    }

    public static Label createEmptyLabel(Composite parent) {
        return new Label(parent, SWT.NONE);
    }
}
