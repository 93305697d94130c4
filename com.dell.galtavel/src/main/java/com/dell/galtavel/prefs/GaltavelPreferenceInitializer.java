/*
 * Registers the defaults in the core bundle's default scope, which the preference store falls back
 * to when no value is set. No usable key gets a default here, so each family's flag reads false
 * until the user chooses it.
 */
package com.dell.galtavel.prefs;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

import com.dell.galtavel.editor.text.SqlFormatter;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * The default values of the core bundle's preferences. A family is usable only once chosen.
 */
public class GaltavelPreferenceInitializer extends AbstractPreferenceInitializer {

    @Override
    public void initializeDefaultPreferences() {
        IEclipsePreferences node = DefaultScope.INSTANCE.getNode(GaltavelUiPlugin.PLUGIN_ID);
        // The General page's Ask before quitting checkbox uses this same literal key.
        node.putBoolean("PROMT_ON_EXIT", true); //$NON-NLS-1$
        node.putInt(GaltavelPreferences.LOGIN_TIMEOUT, 30);
        // The login timeout defaults to 30 and the query timeout to 0; the page's own validation
        // decides which values the user may enter.
        node.putInt(GaltavelPreferences.QUERY_TIMEOUT, 0);
        node.putInt(GaltavelPreferences.FETCH_LIMIT, 500);
        node.putInt(GaltavelPreferences.DIGITS_AFTER_DECIMAL, 4);
        // Oracle is the default platform; getDefaultDbPlatform turns this constant name back into
        // the enum value.
        node.put(GaltavelPreferences.DEFAULT_PLATFORM, DatabaseSystem.ORACLE.name());
        node.putInt("autoActivationDelay", 500); //$NON-NLS-1$
        node.putInt("indentSize", 4); //$NON-NLS-1$
        node.put(SqlFormatter.KEYWORD_CASE, "UPPER"); //$NON-NLS-1$
    }
}
