package com.dell.galtavel.model;

/**
 * Where a connection comes from.
 */
public enum Origin {
    DEFAULT
}
