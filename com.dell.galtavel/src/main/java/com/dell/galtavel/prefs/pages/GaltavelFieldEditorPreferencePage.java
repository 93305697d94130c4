package com.dell.galtavel.prefs.pages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

import com.dell.galtavel.prefs.GaltavelPreferences;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * A page of field editors on the core bundle's preference store; OK stores the fields and saves
 * the store.
 */
public abstract class GaltavelFieldEditorPreferencePage extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {

    protected GaltavelFieldEditorPreferencePage() {
        super(GRID);
    }

    @Override
    protected IPreferenceStore doGetPreferenceStore() {
        return GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore();
    }

    @Override
    public void init(IWorkbench workbench) {
        // the store is the core bundle's, whatever the workbench
    }

    @Override
    public boolean performOk() {
        super.performOk();
        GaltavelPreferences.getInstance().save();
        return true;
    }
}
