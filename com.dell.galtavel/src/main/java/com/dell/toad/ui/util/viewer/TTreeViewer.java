/*
 * Subclass of the JFace TreeViewer that adds nothing and passes the parent and style straight to
 * TreeViewer.
 */
package com.dell.toad.ui.util.viewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public class TTreeViewer extends TreeViewer {

    public TTreeViewer(Composite parent, int style) {
        super(parent, style);
    }
}
