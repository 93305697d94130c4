/*
 * Collects file paths from SWT OpenDocument events and opens them later in the SQL worksheet
 * editor. handleEvent only queues non-empty paths. openFiles, called from the workbench advisor's
 * idle hook, snapshots and clears the queue, then for each readable file focuses an editor already
 * showing it or opens a new one.
 */
package galtavel.rcp;

import com.dell.toad.common.util.string.Str;
import com.dell.galtavel.ui.EditorHelper;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class OpenDocumentEventProcessor implements Listener {

    private static final String SQL_EDITOR_ID = "com.dell.galtavel.GaltavelSqlWorksheet";
    /**
     * Filled by handleEvent and drained by openFiles; both run on the display thread.
     */
    private final ArrayList<String> filesToOpen = new ArrayList<>();

    @Override
    public void handleEvent(Event event) {
        if (!Str.isEmpty(event.text)) {
            filesToOpen.add(event.text);
        }
    }

    public void openFiles() {
        if (filesToOpen.isEmpty()) {
            return;
        }

        // Copying and clearing first means paths queued while editors are opening wait for the
        // next call instead of being skipped or opened twice.
        String[] filePaths = filesToOpen.toArray(new String[filesToOpen.size()]);
        filesToOpen.clear();

        for (String path : filePaths) {
            if (!Str.isEmpty(path)) {
                openFile(path);
            }
        }
    }

    private void openFile(String path) {
        File file = new File(path);
        // Missing or unreadable paths are dropped without any message.
        if (file.canRead()) {
            IEditorReference editor = EditorHelper.getEditor(file);
            if (editor == null) {
                openEditor(file);
            } else {
                editor.getEditor(true).setFocus();
            }
        }
    }

    private void openEditor(final File file) {
        // SafeRunnable catches any exception from opening, so one failing file does not stop the
        // remaining paths in the loop.
        SafeRunnable.run(new SafeRunnable() {
            @Override
            public void run() throws Exception {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                IFileStore fileStore = EFS.getStore(file.toURI());
                // MATCH_NONE turns off the workbench's own input matching; reuse of an open editor
                // is decided earlier by EditorHelper.getEditor.
                page.openEditor(new FileStoreEditorInput(fileStore), SQL_EDITOR_ID, true, IWorkbenchPage.MATCH_NONE).getEditorInput();
            }
        });
    }
}
