package com.dell.galtavel.core;

import java.util.UUID;

import org.eclipse.core.runtime.IAdaptable;

import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.execution.ExecutionException;
import com.dell.galtavel.execution.ExecutorPool;
import com.dell.galtavel.model.IDboContainer;
import com.dell.galtavel.model.IModel;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.qp5.Language;

/**
 * A connection to a database server.
 */
public interface IConnector extends IModel, IAdaptable, Comparable<IConnector> {

    String getName();

    void setName(String name);

    String getDisplayName();

    String getConnectionString();

    IDbPlatform getPlatform();

    Language getLanguage();

    boolean isLoggedOn();

    void logon() throws ExecutionException;

    void logoff();

    boolean isAutoCommit();

    void setAutoCommit(boolean autoCommit) throws ExecutionException;

    boolean hasAutoCommitSupport();

    ConnectorProperties getProperties();

    /**
     * A copy of this connection's definition, not logged on.
     */
    IConnector duplicate();

    ExecutorPool getExecutorPool();

    boolean isStateEvent(ModelProperty property);

    UUID getUUID();

    /**
     * The schema or database the connection works in, or null.
     */
    IDboContainer getCurrentContainer();
}
