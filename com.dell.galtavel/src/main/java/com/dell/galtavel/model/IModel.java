package com.dell.galtavel.model;

/**
 * A model element of the program: a connection, a database object, a container.
 */
public interface IModel {
}
