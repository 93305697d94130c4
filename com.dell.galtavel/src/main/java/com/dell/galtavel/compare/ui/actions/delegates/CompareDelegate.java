package com.dell.galtavel.compare.ui.actions.delegates;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import com.dell.galtavel.core.IConnector;

/**
 * Compares the schemas of two logged-on connections.
 */
public class CompareDelegate extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        compare(null, null);
        return null;
    }

    public void compare(IConnector left, IConnector right) {
        throw new UnsupportedOperationException(
            "Schema compare: New..., the compare history, from the Database menu and the toolbar"); //$NON-NLS-1$
    }
}
