package com.dell.galtavel.model.log;

/**
 * Told on the display thread each time the work log changes.
 */
public interface IWorkLogUpdateListener {

    void logUpdated(ILog log);
}
