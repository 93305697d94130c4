/*
 * Declares the contract of the connection store: listing all connections or those of one type,
 * adding and removing them, and registering listeners for changes to the collection.
 */
package com.dell.galtavel.services;

import java.util.List;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.IConnectionCollectionListener;
import com.dell.galtavel.model.IModelCollection;

/**
 * The connections the user has defined, kept across restarts.
 */
public interface IConnectionService extends IModelCollection<IConnector> {

    List<IConnector> getConnections();

    <T> List<T> getConnections(Class<T> type);

    void addConnection(IConnector connector);

    void removeConnection(IConnector connector);

    void addListener(IConnectionCollectionListener listener);

    void removeListener(IConnectionCollectionListener listener);
}
