package com.dell.galtavel.model;

import com.dell.galtavel.model.events.ModelProperty;

/**
 * Listens to the connection collection: connections added, removed, or changed.
 */
public interface IConnectionCollectionListener {

    void modelAdded(IModelCollection<?> collection, IModel model);

    void modelRemoved(IModelCollection<?> collection, IModel model);

    void modelPropertyChanged(IModel model, ModelProperty property);
}
