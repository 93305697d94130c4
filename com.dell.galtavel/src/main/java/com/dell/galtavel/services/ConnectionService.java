/*
 * Keeps the user's connections in memory and mirrors them to one properties file. The constructor
 * reads the file once. Every add, remove and settings change rewrites the whole file from the
 * list, numbering connectors from 0 in list order. Listeners are told after the write, while
 * changes of session state or auto-commit only reach the listeners. Both lists are copy-on-write,
 * so listeners can be added or removed while a notification is running.
 */
package com.dell.galtavel.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILog;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.AbstractConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.IConnectionCollectionListener;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * The connections, stored in the core bundle's state folder as one properties file: for the
 * connection at index i, "i.family", "i.uuid", "i.name" and its settings under "i.p.".
 */
public class ConnectionService implements IConnectionService {

    /**
     * Set lazily by getInstance; package access lets code in this package set it directly.
     */
    static ConnectionService instance;

    private final File file;
    private final List<IConnector> connections = new CopyOnWriteArrayList<>();
    private final List<IConnectionCollectionListener> listeners = new CopyOnWriteArrayList<>();

    ConnectionService(File file) {
        this.file = file;
        load();
    }

    /**
     * Needs the plugin to be started, because getDefault returns the activator stored in its start
     * method; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ConnectionService getInstance() {
        if (instance == null) {
            instance = new ConnectionService(
                GaltavelUiPlugin.getDefault().getStateLocation().append("connections.properties").toFile()); //$NON-NLS-1$
        }
        return instance;
    }

    @Override
    public List<IConnector> getConnections() {
        return new ArrayList<>(connections);
    }

    @Override
    public <T> List<T> getConnections(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (IConnector connector : connections) {
            if (type.isInstance(connector)) {
                result.add(type.cast(connector));
            }
        }
        return result;
    }

    @Override
    public void addConnection(IConnector connector) {
        // Saved before listeners are told, so they see a list that is already on disk.
        connections.add(connector);
        save();
        for (IConnectionCollectionListener listener : listeners) {
            listener.modelAdded(this, connector);
        }
    }

    @Override
    public void removeConnection(IConnector connector) {
        connector.logoff();
        connections.remove(connector);
        save();
        for (IConnectionCollectionListener listener : listeners) {
            listener.modelRemoved(this, connector);
        }
    }

    @Override
    public void addListener(IConnectionCollectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IConnectionCollectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that a connector changed, and stores its settings unless only its
     * session changed.
     */
    public void fireModelChanged(IConnector connector, ModelProperty property) {
        // Session-only changes are not written, and a connector absent from the list, such as an
        // unsaved one, is never saved here; listeners are told in every case.
        if (property != ModelProperty.STATE && property != ModelProperty.AUTO_COMMIT && connections.contains(connector)) {
            save();
        }
        for (IConnectionCollectionListener listener : listeners) {
            listener.modelPropertyChanged(connector, property);
        }
    }

    public void save() {
        Properties out = new Properties();
        int i = 0;
        for (IConnector connector : connections) {
            // Post-increment gives prefixes 0., 1., 2. in list order, so after the connector at 0
            // is removed the rest shift down on the next save.
            String prefix = i++ + "."; //$NON-NLS-1$
            out.setProperty(prefix + "family", connector.getPlatform().getFamily().getId().name()); //$NON-NLS-1$
            out.setProperty(prefix + "uuid", connector.getUUID().toString()); //$NON-NLS-1$
            out.setProperty(prefix + "name", connector.getName()); //$NON-NLS-1$
            for (String key : connector.getProperties().stringPropertyNames()) {
                out.setProperty(prefix + "p." + key, connector.getProperties().getProperty(key)); //$NON-NLS-1$
            }
        }
        // Creates the state folder on first save; a write failure is logged and the in-memory list
        // stays as it is.
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            out.store(stream, null);
        } catch (IOException e) {
            ILog.get().error("Connections not saved", e); //$NON-NLS-1$
        }
    }

    private void load() {
        Properties in = new Properties();
        // No file yet means no connections; a read failure is logged and also leaves the list
        // empty.
        if (!file.isFile()) {
            return;
        }
        try (InputStream stream = new FileInputStream(file)) {
            in.load(stream);
        } catch (IOException e) {
            ILog.get().error("Connections not read", e); //$NON-NLS-1$
            return;
        }
        // Reads indices from 0 up to the first one without a family key, so a gap ends the list:
        // with 0, 1 and 3 present, only two connectors load.
        for (int i = 0; in.containsKey(i + ".family"); i++) { //$NON-NLS-1$
            String prefix = i + "."; //$NON-NLS-1$
            AbstractConnector connector = (AbstractConnector) DbPlatformRegistry.getInstance()
                .getDbPlatformFamilyById(DatabaseSystem.valueOf(in.getProperty(prefix + "family"))) //$NON-NLS-1$
                .createConnector(in.getProperty(prefix + "name"), Origin.DEFAULT); //$NON-NLS-1$
            connector.setUUID(UUID.fromString(in.getProperty(prefix + "uuid"))); //$NON-NLS-1$
            for (String key : in.stringPropertyNames()) {
                if (key.startsWith(prefix + "p.")) { //$NON-NLS-1$
                    // Strips the prefix and the "p." part: for "3.p.url", prefix "3." has length
                    // 2, so the substring from 4 gives "url".
                    connector.getProperties().setProperty(key.substring(prefix.length() + 2), in.getProperty(key));
                }
            }
            connections.add(connector);
        }
    }
}
