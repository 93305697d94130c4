package com.dell.galtavel.images;

/**
 * Images of the core bundle.
 */
public enum ImageAdapter implements IImageAdapter {

    PLACEHOLDER, DELETE, DB_OBJECTS, DB_O_32, DB_P_32, DB_M_32
}
