package com.dell.galtavel.ui.actions;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Writes a text to a file chosen in a save dialog. The dialog starts in the folder last used
 * with the same dialog settings.
 */
public abstract class ExportToFileAction extends GaltavelAction {

    private static final String FOLDER = "folder"; //$NON-NLS-1$

    private final IDialogSettings settings;

    protected ExportToFileAction(String text, IDialogSettings settings) {
        super(null, text, text);
        this.settings = settings;
    }

    /**
     * The file name proposed in the save dialog.
     */
    protected abstract String getDefaultFileName();

    /**
     * The text to write.
     */
    protected abstract String getContents();

    /**
     * Called once the text is in the file.
     */
    protected abstract void exported(File file) throws Exception;

    /**
     * Asks for the file.
     *
     * @return its path, or null when the user cancels
     */
    protected String chooseFile() {
        FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getModalDialogShellProvider().getShell(), SWT.SAVE);
        dialog.setFilterPath(settings.get(FOLDER));
        dialog.setFileName(getDefaultFileName());
        dialog.setOverwrite(true);
        return dialog.open();
    }

    @Override
    protected void execute() throws Exception {
        String path = chooseFile();
        if (path == null) {
            return;
        }
        File file = new File(path).getAbsoluteFile();
        settings.put(FOLDER, file.getParent());
        Files.writeString(file.toPath(), getContents());
        exported(file);
    }
}
