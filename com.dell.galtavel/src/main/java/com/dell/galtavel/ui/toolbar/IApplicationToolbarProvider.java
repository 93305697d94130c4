package com.dell.galtavel.ui.toolbar;

/**
 * Gives the application toolbar of the front end.
 */
public interface IApplicationToolbarProvider {

    IApplicationToolbar getDefault();
}
