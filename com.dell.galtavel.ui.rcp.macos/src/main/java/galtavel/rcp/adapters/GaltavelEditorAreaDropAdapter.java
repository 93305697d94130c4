package galtavel.rcp.adapters;

import com.dell.galtavel.ui.services.OpenRecentFileMenuService;

import java.io.File;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.ide.EditorAreaDropAdapter;

/**
 * Extended editor area drop adapter.
 * 
 */
public class GaltavelEditorAreaDropAdapter extends EditorAreaDropAdapter {

    public GaltavelEditorAreaDropAdapter(IWorkbenchWindow window) {
        super(window);
    }

    /**
     * Files are opened by the parent first, then recorded as recent.
     */
    @Override
    public void drop(final DropTargetEvent event) {
        // Open selected files
        super.drop(event);
        // Register to recent files
        registerToRecentFiles(event);
    }

    /**
     * Add to recent files, if it is possible
     * @param event Drop event
     */
    private void registerToRecentFiles(DropTargetEvent event) {
        Object data = event.data;
        // Any payload other than a String[] of paths is ignored.
        if(data instanceof String[]) {
            for (String element : (String[]) data) {
                File file = new File(element);
                // Paths that are missing or unreadable are skipped and never reach the
                // recent-files list.
                if(file.canRead()) {
                    OpenRecentFileMenuService.getInstance().updateRecentFilesMenu(file);
                }
            }
        }
    }
}
