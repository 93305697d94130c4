package com.dell.galtavel.ui.qp5;

import org.eclipse.jface.preference.ComboFieldEditor;

import com.dell.galtavel.editor.text.SqlFormatter;
import com.dell.galtavel.prefs.pages.GaltavelFieldEditorPreferencePage;

/**
 * Formatter: the case the formatter gives keywords.
 */
public class GaltavelFmtPreferencePage extends GaltavelFieldEditorPreferencePage {

    @Override
    protected void createFieldEditors() {
        addField(new ComboFieldEditor(SqlFormatter.KEYWORD_CASE, "Keyword case:", new String[][] { //$NON-NLS-1$
            { "UPPER", "UPPER" }, { "lower", "LOWER" }, { "Unchanged", "UNCHANGED" } }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            getFieldEditorParent()));
    }
}
