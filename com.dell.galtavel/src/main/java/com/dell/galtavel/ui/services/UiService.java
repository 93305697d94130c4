/*
 * Moves activation through the active page's editors in the order of their references, wrapping at
 * either end.
 */
package com.dell.galtavel.ui.services;

import java.util.Arrays;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * The workbench's {@link IUiService}.
 */
public class UiService implements IUiService {

    @Override
    public IEditorPart switchToNextEditor() {
        return switchEditor(1);
    }

    @Override
    public IEditorPart switchToPreviousEditor() {
        return switchEditor(-1);
    }

    private IEditorPart switchEditor(int step) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorReference[] editors = page.getEditorReferences();
        if (editors.length == 0) {
            return null;
        }
        IEditorPart active = page.getActiveEditor();
        // indexOf gives -1 when the active editor isn't found, so a step forward starts at the
        // first editor.
        int index = Arrays.asList(editors).indexOf(page.getReference(active));
        // floorMod wraps both ways, for example index 0 with step -1 among three editors picks
        // index 2; getEditor(true) restores the editor if needed.
        IEditorPart next = editors[Math.floorMod(index + step, editors.length)].getEditor(true);
        page.activate(next);
        return next;
    }
}
