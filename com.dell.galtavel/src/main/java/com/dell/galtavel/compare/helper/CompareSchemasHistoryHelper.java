package com.dell.galtavel.compare.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * The pairs of connections compared before, newest first, kept in the core preference store as
 * "uuid,uuid" entries separated by ';'.
 */
public final class CompareSchemasHistoryHelper {

    static final String KEY = "compareSchemasHistory"; //$NON-NLS-1$

    private static final CompareSchemasHistoryHelper INSTANCE = new CompareSchemasHistoryHelper();

    private CompareSchemasHistoryHelper() {
    }

    public static CompareSchemasHistoryHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The pairs whose two connections still exist.
     */
    public List<IConnector[]> getConnections() {
        List<IConnector[]> pairs = new ArrayList<>();
        for (String entry : GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore().getString(KEY).split(";")) { //$NON-NLS-1$
            String[] ids = entry.split(","); //$NON-NLS-1$
            IConnector[] pair = new IConnector[2];
            for (IConnector connector : ConnectionService.getInstance().getConnections()) {
                for (int i = 0; i < ids.length && i < 2; i++) {
                    if (connector.getUUID().toString().equals(ids[i])) {
                        pair[i] = connector;
                    }
                }
            }
            if (pair[0] != null && pair[1] != null) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    /**
     * Puts the pair first in the history and saves it.
     */
    public void add(IConnector left, IConnector right) {
        IPreferenceStore store = GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore();
        store.setValue(KEY, add(store.getString(KEY), left.getUUID() + "," + right.getUUID())); //$NON-NLS-1$
        try {
            ((IPersistentPreferenceStore) store).save();
        } catch (IOException e) {
            ILog.get().error(e.getMessage(), e);
        }
    }

    /**
     * The history with the entry first and no other copy of it.
     */
    static String add(String history, String entry) {
        List<String> entries = new ArrayList<>(List.of(entry));
        for (String e : history.split(";")) { //$NON-NLS-1$
            if (!e.isEmpty() && !e.equals(entry)) {
                entries.add(e);
            }
        }
        return String.join(";", entries); //$NON-NLS-1$
    }
}
