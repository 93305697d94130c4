package com.dell.galtavel.editor;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import com.dell.galtavel.core.IConnector;

/**
 * The input of an SQL editor: a connection and either a file or, for a new worksheet that is not
 * saved yet, its initial text.
 */
public class SqlEditorInput extends PlatformObject implements IEditorInput {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private final IConnector connector;
    private final File file;
    private final String text;
    private final String name;

    /**
     * A new, temporary worksheet with that text.
     */
    public SqlEditorInput(IConnector connector, String text) {
        this.connector = connector;
        this.file = null;
        this.text = text;
        this.name = "Worksheet" + COUNT.incrementAndGet() + ".sql"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * A worksheet on that file.
     */
    public SqlEditorInput(IConnector connector, File file) {
        this.connector = connector;
        this.file = file.getAbsoluteFile();
        this.text = null;
        this.name = file.getName();
    }

    public IConnector getConnector() {
        return connector;
    }

    /**
     * The file of the worksheet, or null while it is temporary.
     */
    public File getFile() {
        return file;
    }

    /**
     * The initial text of a temporary worksheet.
     */
    public String getText() {
        return text;
    }

    /**
     * True for a new worksheet that is not tied to a file yet.
     */
    public boolean isTemporary() {
        return file == null;
    }

    @Override
    public boolean exists() {
        return file != null && file.exists();
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IPersistableElement getPersistable() {
        return null;
    }

    @Override
    public String getToolTipText() {
        return file != null ? file.getPath() : name;
    }
}
