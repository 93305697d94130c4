/*
 * Null-object connector for when no connection is active, kept as a single shared instance. It has
 * empty names and no platform, language, properties or container, and it is never logged on. Calls
 * that would change session state do nothing.
 */
package com.dell.galtavel.core;

import java.util.UUID;

import org.eclipse.core.runtime.PlatformObject;

import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.execution.ExecutorPool;
import com.dell.galtavel.model.IDboContainer;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.qp5.Language;

/**
 * Stands for "no active connection"; never logged on.
 */
public final class EmptyConnector extends PlatformObject implements IConnector {

    private static final EmptyConnector INSTANCE = new EmptyConnector();

    /**
     * One fixed UUID held by the single instance, so getUUID returns the same value every time.
     */
    private final UUID uuid = new UUID(0, 0);

    private EmptyConnector() {
    }

    public static EmptyConnector getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public void setName(String name) {
        // it has no name
    }

    @Override
    public String getDisplayName() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public String getConnectionString() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public IDbPlatform getPlatform() {
        return null;
    }

    @Override
    public Language getLanguage() {
        return null;
    }

    @Override
    public boolean isLoggedOn() {
        return false;
    }

    @Override
    public void logon() {
        // nothing to log on to
    }

    @Override
    public void logoff() {
        // never logged on
    }

    @Override
    public boolean isAutoCommit() {
        return false;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) {
        // no session
    }

    @Override
    public boolean hasAutoCommitSupport() {
        return false;
    }

    @Override
    public ConnectorProperties getProperties() {
        return null;
    }

    @Override
    public IConnector duplicate() {
        // Returns itself, so a duplicate is the same shared instance.
        return this;
    }

    @Override
    public ExecutorPool getExecutorPool() {
        // Makes a new pool on every call, so a caller that needs one pool must keep the returned
        // object.
        return new ExecutorPool(this);
    }

    @Override
    public boolean isStateEvent(ModelProperty property) {
        return false;
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public IDboContainer getCurrentContainer() {
        return null;
    }

    @Override
    public int compareTo(IConnector other) {
        // Gives 0 only for itself; any other connector gives -1, which places this one first when
        // it is the object being compared.
        return other == this ? 0 : -1;
    }
}
