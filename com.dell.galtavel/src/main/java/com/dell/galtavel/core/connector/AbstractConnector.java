/*
 * Base of every connector: it holds a display name, a random identity, the connection settings and
 * one executor pool, and turns logon and logoff into the subclass's open and close. The subclass
 * also decides isLoggedOn, which both logon and logoff check first, so neither repeats work on a
 * connector already in the wanted state. Each change of name or logon state is announced as a
 * model event of this connector through the ConnectionService, and listeners tell state events
 * apart with isStateEvent.
 */
package com.dell.galtavel.core.connector;

import java.util.UUID;

import org.eclipse.core.runtime.PlatformObject;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.IDbPlatform;
import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.execution.ExecutorPool;
import com.dell.galtavel.model.IDboContainer;
import com.dell.galtavel.model.Origin;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.services.ConnectionService;

/**
 * What every connector shares: name, identity, settings and the logon state events. A family
 * supplies how a session is opened and closed.
 */
public abstract class AbstractConnector extends PlatformObject implements IConnector {

    private final IDbPlatformFamily family;
    private String name;
    /**
     * A fresh random identity for each instance; setUUID is the only way to replace it.
     */
    private UUID uuid = UUID.randomUUID();
    private final ConnectorProperties properties = new ConnectorProperties();
    /**
     * One pool per connector, made with this connector and kept for the connector's whole life.
     */
    private final ExecutorPool executorPool = new ExecutorPool(this);

    protected AbstractConnector(IDbPlatformFamily family, String name, int defaultPort) {
        this.family = family;
        this.name = name;
        // Host and port start at localhost and the family's default port, so getConnectionString
        // has both before the user enters anything.
        properties.setProperty(ConnectorProperties.HOST, "localhost"); //$NON-NLS-1$
        properties.setProperty(ConnectorProperties.PORT, String.valueOf(defaultPort));
    }

    protected abstract void open() throws Exception;

    protected abstract void close();

    @Override
    public String getName() {
        // A null name reads as empty, which makes getDisplayName fall back to the connection
        // string.
        return name == null ? "" : name; //$NON-NLS-1$
    }

    @Override
    public void setName(String name) {
        this.name = name;
        fire(ModelProperty.NAME);
    }

    @Override
    public String getDisplayName() {
        // With no name, user unset, host localhost, port 5432 and no database this gives
        // "@localhost:5432/".
        return getName().isEmpty() ? getConnectionString() : getName();
    }

    @Override
    public String getConnectionString() {
        // USER and DATABASE default to empty; HOST and PORT have no default, so a removed entry
        // prints as "null".
        return properties.getProperty(ConnectorProperties.USER, "") + '@' //$NON-NLS-1$
            + properties.getProperty(ConnectorProperties.HOST) + ':'
            + properties.getProperty(ConnectorProperties.PORT) + '/'
            + properties.getProperty(ConnectorProperties.DATABASE, ""); //$NON-NLS-1$
    }

    @Override
    public IDbPlatform getPlatform() {
        return family.getDefaultDbPlatform();
    }

    @Override
    public void logon() throws ExecutionException {
        // A second logon on a logged-on connector returns at once and fires no event.
        if (isLoggedOn()) {
            return;
        }
        try {
            open();
        } catch (Exception e) {
            // Closing after a failed open releases whatever open had set up, so close must cope
            // with a half-opened session; an exception without a message is reported by its
            // toString.
            close();
            throw new ExecutionException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
        // STATE fires only after open succeeded.
        fire(ModelProperty.STATE);
    }

    @Override
    public void logoff() {
        // Logging off a connector that is not logged on does nothing and fires nothing.
        if (isLoggedOn()) {
            close();
            fire(ModelProperty.STATE);
        }
    }

    @Override
    public ConnectorProperties getProperties() {
        return properties;
    }

    @Override
    public IConnector duplicate() {
        // The copy is a new connector of the same family with the same name and Origin.DEFAULT;
        // every setting is copied entry by entry, the password included.
        IConnector copy = family.createConnector(getName(), Origin.DEFAULT);
        copy.getProperties().putAll(properties);
        return copy;
    }

    @Override
    public ExecutorPool getExecutorPool() {
        return executorPool;
    }

    @Override
    public boolean isStateEvent(ModelProperty property) {
        // Only STATE counts as a state event; NAME and AUTO_COMMIT do not.
        return property == ModelProperty.STATE;
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public IDboContainer getCurrentContainer() {
        return null;
    }

    @Override
    public int compareTo(IConnector other) {
        // Sorts case-insensitively by display name, so unnamed connectors sort by connection
        // string, and two connectors with equal display names compare as 0.
        return String.CASE_INSENSITIVE_ORDER.compare(getDisplayName(), other.getDisplayName());
    }

    protected void fire(ModelProperty property) {
        // Every event goes through the ConnectionService singleton with this connector as its
        // source.
        ConnectionService.getInstance().fireModelChanged(this, property);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
