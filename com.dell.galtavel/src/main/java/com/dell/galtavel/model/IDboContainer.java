package com.dell.galtavel.model;

/**
 * A schema or database that holds database objects.
 */
public interface IDboContainer extends IModel {

    String getName();
}
