/*
 * One shared holder through which the front end installs the platform-dependent UI and the
 * application toolbar provider, and from which other code reads them back.
 */
package com.dell.galtavel.ui;

import com.dell.galtavel.ui.toolbar.IApplicationToolbarProvider;

/**
 * Holds the platform-dependent UI and the application toolbar provider that the front end sets
 * when it starts.
 */
public final class PlatformDependentUIProvider {

    private static final PlatformDependentUIProvider INSTANCE = new PlatformDependentUIProvider();

    /**
     * Null until the front end sets it, so callers of the getter must run after startup has set
     * it.
     */
    private AbstractPlatformDependentUI platformDependentUI;

    /**
     * Also null until set.
     */
    private IApplicationToolbarProvider applicationToolbarProvider;

    private PlatformDependentUIProvider() {
    }

    public static PlatformDependentUIProvider getInstance() {
        return INSTANCE;
    }

    public AbstractPlatformDependentUI getPlatformDependentUI() {
        return platformDependentUI;
    }

    /**
     * There is no check or synchronization, so the last value set wins.
     */
    public void setPlatformDependentUI(AbstractPlatformDependentUI platformDependentUI) {
        this.platformDependentUI = platformDependentUI;
    }

    public IApplicationToolbarProvider getApplicationToolbarProvider() {
        return applicationToolbarProvider;
    }

    public void setApplicationToolbarProvider(IApplicationToolbarProvider applicationToolbarProvider) {
        this.applicationToolbarProvider = applicationToolbarProvider;
    }
}
