/*
 * Singleton access to the general settings in the core bundle's preference store. It offers typed
 * getters for the timeouts, fetch limit, decimal digits and default platform, and setters that
 * save straight away. The family preferences and field editor pages write to the same store and
 * then call save.
 */
package com.dell.galtavel.prefs;

import java.io.IOException;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * The general preferences, on the core bundle's preference store.
 */
public final class GaltavelPreferences {

    public static final String LOGIN_TIMEOUT = "galtavel.loginTimeout"; //$NON-NLS-1$
    public static final String QUERY_TIMEOUT = "galtavel.queryTimeout"; //$NON-NLS-1$
    public static final String FETCH_LIMIT = "fetchLimitValue"; //$NON-NLS-1$
    public static final String DIGITS_AFTER_DECIMAL = "numberOfDigitsAfterDecimal"; //$NON-NLS-1$
    public static final String DEFAULT_PLATFORM = "defaultPlatform"; //$NON-NLS-1$

    private static final GaltavelPreferences INSTANCE = new GaltavelPreferences();

    private GaltavelPreferences() {
    }

    public static GaltavelPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only classes in this package, such as the family preferences, reach the
     * store directly.
     */
    IPreferenceStore getStore() {
        return GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore();
    }

    /**
     * Writes the store out, so that its values outlive the session.
     */
    public void save() {
        // The cast ties saving to a ScopedPreferenceStore, the store type that can write itself
        // out; an I/O failure is logged, not thrown.
        try {
            ((ScopedPreferenceStore) getStore()).save();
        } catch (IOException e) {
            ILog.get().error("Preferences not saved", e); //$NON-NLS-1$
        }
    }

    public int getLoginTimeout() {
        return getStore().getInt(LOGIN_TIMEOUT);
    }

    public int getQueryTimeout() {
        return getStore().getInt(QUERY_TIMEOUT);
    }

    public int getFetchLimit() {
        return getStore().getInt(FETCH_LIMIT);
    }

    public int getDigitsAfterDecimal() {
        return getStore().getInt(DIGITS_AFTER_DECIMAL);
    }

    public DatabaseSystem getDefaultDbPlatform() {
        // valueOf throws IllegalArgumentException for a name that matches no constant, so the
        // stored string must be an exact constant name such as ORACLE.
        return DatabaseSystem.valueOf(getStore().getString(DEFAULT_PLATFORM));
    }

    /**
     * @param platform the name of a {@link DatabaseSystem} constant
     */
    public void setDefaultPlatform(String platform) {
        getStore().setValue(DEFAULT_PLATFORM, platform);
        save();
    }

    public void initializeDefaultPlatform() {
        // Goes back to the initializer's default, ORACLE, and saves.
        getStore().setToDefault(DEFAULT_PLATFORM);
        save();
    }
}
