/*
 * Hands the workbench the shared ActiveConnectionService, this factory's single UiService for
 * IUiService, and null for any other interface.
 */
package com.dell.galtavel.ui.services;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Serves ActiveConnectionService and IUiService to the workbench.
 */
public class GaltavelServiceFactory extends AbstractServiceFactory {

    /**
     * Made once per factory, so every locator gets the same instance.
     */
    private final IUiService uiService = new UiService();

    @Override
    public Object create(@SuppressWarnings("rawtypes") Class serviceInterface, IServiceLocator parentLocator,
        IServiceLocator locator) {
        if (serviceInterface == ActiveConnectionService.class) {
            return ActiveConnectionService.getDefault();
        }
        return serviceInterface == IUiService.class ? uiService : null;
    }
}
