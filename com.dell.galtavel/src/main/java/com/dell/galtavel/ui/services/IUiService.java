package com.dell.galtavel.ui.services;

import org.eclipse.ui.IEditorPart;

/**
 * Workbench service for moving between the editors of the active page.
 */
public interface IUiService {

    /**
     * Activates the editor after the active one, wrapping at the end.
     *
     * @return the activated editor, or null when no editor is open
     */
    IEditorPart switchToNextEditor();

    /**
     * Activates the editor before the active one, wrapping at the start.
     *
     * @return the activated editor, or null when no editor is open
     */
    IEditorPart switchToPreviousEditor();
}
