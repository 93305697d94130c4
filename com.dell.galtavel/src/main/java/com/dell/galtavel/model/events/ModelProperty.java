package com.dell.galtavel.model.events;

/**
 * The property of a model that changed.
 */
public enum ModelProperty {
    STATE, NAME, PROPERTIES, AUTO_COMMIT
}
