package com.dell.galtavel.ui;

import java.sql.DriverManager;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import com.dell.galtavel.prefs.GaltavelPreferences;

/**
 * The activator of the core bundle.
 */
public class GaltavelUiPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.dell.galtavel"; //$NON-NLS-1$

    private static GaltavelUiPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        // the JDBC drivers of the program take their connect timeout from DriverManager
        IPreferenceStore store = getPreferenceStore();
        DriverManager.setLoginTimeout(store.getInt(GaltavelPreferences.LOGIN_TIMEOUT));
        store.addPropertyChangeListener(e -> DriverManager.setLoginTimeout(store.getInt(GaltavelPreferences.LOGIN_TIMEOUT)));
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static GaltavelUiPlugin getDefault() {
        return plugin;
    }

    /**
     * The core bundle's preference store (a ScopedPreferenceStore on the instance scope).
     */
    public IPreferenceStore getGaltavelCorePreferenceStore() {
        return getPreferenceStore();
    }

    /**
     * The dialog-settings section of that owner and name, made when it is missing.
     */
    public static IDialogSettings getSettings(Class<?> owner, String sectionName) {
        IDialogSettings root = getDefault().getDialogSettings();
        String name = owner.getName() + '.' + sectionName;
        IDialogSettings section = root.getSection(name);
        return section != null ? section : root.addNewSection(name);
    }
}
