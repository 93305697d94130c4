/*
 * General page: a query timeout field supplied by a subclass, the quit prompt checkbox, and a
 * combo that picks the default database from every database system.
 */
package com.dell.galtavel.prefs.pages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.swt.widgets.Composite;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.prefs.GaltavelPreferences;
import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;

/**
 * General: query timeout, the prompt on quitting and the default database.
 */
public abstract class GaltavelPreferencePage extends GaltavelFieldEditorPreferencePage {

    @Override
    protected void createFieldEditors() {
        Composite panel = getFieldEditorParent();
        addField(createFiledEditorWithVerification(panel));
        addField(new BooleanFieldEditor("PROMT_ON_EXIT", "Ask before quitting", panel)); //$NON-NLS-1$ //$NON-NLS-2$
        // One combo entry per DatabaseSystem constant, each a label and value pair: the family's
        // display name is shown and the constant's name is stored.
        DatabaseSystem[] ids = DatabaseSystem.values();
        String[][] platforms = new String[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            // Each constant must have a registered family, because getName is called on the lookup
            // result; the stored value, such as POSTGRESQL, is what getDefaultDbPlatform parses.
            platforms[i] = new String[] { DbPlatformRegistry.getInstance().getDbPlatformFamilyById(ids[i]).getName(),
                ids[i].name() };
        }
        addField(new ComboFieldEditor(GaltavelPreferences.DEFAULT_PLATFORM, "Default database:", platforms, panel)); //$NON-NLS-1$
    }

    /**
     * The field of the query timeout ("galtavel.queryTimeout").
     */
    protected abstract DependentIntegerFieldEditorWithVerification createFiledEditorWithVerification(Composite panel);
}
