/*
 * Loads and saves the UI state of connections in one XML file in the plugin's state location.
 */
package com.dell.galtavel.ui.state;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * The saved UI state of the connections: one "UI_STATE" root with a section per connector UUID.
 */
public final class UIStateHelper {

    private UIStateHelper() {
    }

    private static File getFile() {
        return GaltavelUiPlugin.getDefault().getStateLocation().append("ui_state.xml").toFile(); //$NON-NLS-1$
    }

    public static IDialogSettings getSettings(IConnector connector) {
        // Each call starts from a fresh root and reloads the whole file when it exists; with no
        // file the root is empty.
        DialogSettings settings = new DialogSettings("UI_STATE"); //$NON-NLS-1$
        try {
            if (getFile().isFile()) {
                settings.load(getFile().getPath());
            }
        } catch (IOException e) {
            // A read failure is logged and the settings are returned anyway.
            ILog.get().error(e.getMessage(), e);
        }
        return settings;
    }

    public static void saveSettings(IConnector connector, IDialogSettings settings) {
        try {
            // Writes the given settings over the whole file; a failure is only logged.
            settings.save(getFile().getPath());
        } catch (IOException e) {
            ILog.get().error(e.getMessage(), e);
        }
    }
}
