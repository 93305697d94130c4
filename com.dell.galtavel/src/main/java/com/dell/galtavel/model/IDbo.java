package com.dell.galtavel.model;

/**
 * A database object of a connection.
 */
public interface IDbo extends IModel {
}
