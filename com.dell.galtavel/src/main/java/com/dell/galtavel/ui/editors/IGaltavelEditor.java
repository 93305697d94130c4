package com.dell.galtavel.ui.editors;

import com.dell.galtavel.core.IConnector;

/**
 * An editor of the program that works on a connection.
 */
public interface IGaltavelEditor {

    /**
     * The connection the editor works on, or null.
     */
    IConnector getConnector();
}
