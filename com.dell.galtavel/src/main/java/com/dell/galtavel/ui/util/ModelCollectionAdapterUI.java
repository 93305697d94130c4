package com.dell.galtavel.ui.util;

import org.eclipse.swt.widgets.Control;

import com.dell.galtavel.model.IConnectionCollectionListener;
import com.dell.galtavel.model.IModel;
import com.dell.galtavel.model.IModelCollection;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.services.ConnectionService;

/**
 * Hands the connection collection's events to a control on its display thread, and stops
 * listening once the control is disposed.
 */
public abstract class ModelCollectionAdapterUI implements IConnectionCollectionListener {

    private final Control control;

    protected ModelCollectionAdapterUI(Control control) {
        this.control = control;
        control.addDisposeListener(e -> ConnectionService.getInstance().removeListener(this));
    }

    @Override
    public void modelAdded(IModelCollection<?> collection, IModel model) {
        // nothing by default
    }

    @Override
    public void modelRemoved(IModelCollection<?> collection, IModel model) {
        // nothing by default
    }

    protected void modelChanged(IModel model, ModelProperty property) {
        // nothing by default
    }

    @Override
    public void modelPropertyChanged(IModel model, ModelProperty property) {
        if (!control.isDisposed()) {
            control.getDisplay().asyncExec(() -> {
                if (!control.isDisposed()) {
                    modelChanged(model, property);
                }
            });
        }
    }
}
