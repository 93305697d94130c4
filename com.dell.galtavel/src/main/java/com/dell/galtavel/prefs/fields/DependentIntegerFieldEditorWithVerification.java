package com.dell.galtavel.prefs.fields;

import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A field for a whole number of zero or more, checked at each key stroke; a wrong value makes the
 * page invalid.
 */
public class DependentIntegerFieldEditorWithVerification extends IntegerFieldEditor {

    public DependentIntegerFieldEditorWithVerification(String name, String labelText, Composite parent, int textLimit) {
        super(name, labelText, parent, textLimit);
    }
}
