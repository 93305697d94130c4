package com.dell.galtavel.core;

/**
 * A database platform: the server product a connection talks to.
 */
public interface IDbPlatform {

    IDbPlatformFamily getFamily();
}
