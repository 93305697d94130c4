/*
 * Tracks the connector of the last activated editor and notifies listeners on the UI thread.
 * partActivated is the only way a part changes the connector. setConnector and the
 * connection-collection listener registered in the constructor both end in fire, which calls every
 * listener with the remembered part and connector. Removing the active connector clears it, and
 * its state events notify again without changing it.
 */
package com.dell.galtavel.ui.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.model.IConnectionCollectionListener;
import com.dell.galtavel.model.IModel;
import com.dell.galtavel.model.IModelCollection;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.services.ConnectionService;
import com.dell.galtavel.ui.editors.IGaltavelEditor;

/**
 * The active connection. The service reports the connector of the part that became active, and
 * tells its listeners again when that connector logs on or off. Listeners are never called while
 * they register.
 */
public class ActiveConnectionService implements IPartListener {

    /**
     * Made lazily by the synchronized getDefault, so only one instance registers with
     * ConnectionService.
     */
    private static ActiveConnectionService instance;

    /**
     * Copy-on-write, so listeners may add or remove themselves while fire loops over them.
     */
    private final List<IActiveConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private IConnector connector;
    private IWorkbenchPart part;

    private ActiveConnectionService() {
        ConnectionService.getInstance().addListener(new IConnectionCollectionListener() {

            @Override
            public void modelAdded(IModelCollection<?> collection, IModel model) {
                // a new connection is not active yet
            }

            @Override
            public void modelRemoved(IModelCollection<?> collection, IModel model) {
                if (model == connector) {
                    // Removing the active connection leaves no active one, and listeners are told
                    // so.
                    setConnector(null);
                }
            }

            @Override
            public void modelPropertyChanged(IModel model, ModelProperty property) {
                // Only state events of the active connector notify; other property changes and
                // other connectors are ignored.
                if (model == connector && connector.isStateEvent(property)) {
                    fire();
                }
            }
        });
    }

    public static synchronized ActiveConnectionService getDefault() {
        if (instance == null) {
            instance = new ActiveConnectionService();
        }
        return instance;
    }

    public void addActiveConnectionListener(IActiveConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeActiveConnectionListener(IActiveConnectionListener listener) {
        listeners.remove(listener);
    }

    public IConnector getConnector() {
        return connector;
    }

    public void setConnector(IConnector connector) {
        this.connector = connector;
        fire();
    }

    private void fire() {
        // The lambda reads part and connector when it runs, so a queued call reports the values
        // current then, not at fire time.
        Runnable notify = () -> {
            for (IActiveConnectionListener listener : listeners) {
                listener.connectionChanged(part, connector);
            }
        };
        // Display.getCurrent is non-null only on a UI thread; from other threads the notice is
        // queued on the default display.
        if (Display.getCurrent() != null) {
            notify.run();
        } else {
            Display.getDefault().asyncExec(notify);
        }
    }

    @Override
    public void partActivated(IWorkbenchPart activePart) {
        IGaltavelEditor editor = Adapters.adapt(activePart, IGaltavelEditor.class);
        // A part that isn't an editor of this kind, has no connector or has the current one
        // changes nothing, so the previous connection stays active.
        if (editor != null && editor.getConnector() != null && editor.getConnector() != connector) {
            part = activePart;
            setConnector(editor.getConnector());
        }
    }

    @Override
    public void partBroughtToTop(IWorkbenchPart p) {
        // only activation counts
    }

    @Override
    public void partClosed(IWorkbenchPart p) {
        if (p == part) {
            // Closing the part forgets it but keeps its connector active.
            part = null;
        }
    }

    @Override
    public void partDeactivated(IWorkbenchPart p) {
        // only activation counts
    }

    @Override
    public void partOpened(IWorkbenchPart p) {
        // only activation counts
    }
}
