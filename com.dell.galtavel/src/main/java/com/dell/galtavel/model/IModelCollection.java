package com.dell.galtavel.model;

/**
 * A collection of models whose listeners are told of additions and removals.
 */
public interface IModelCollection<T extends IModel> {
}
