/*
 * SQL text editor whose input is a SqlEditorInput: a file-backed one is read and written as UTF-8
 * by the nested document provider, a temporary one starts from its initial text. The part is split
 * into the text above and a result panel below. Saving a temporary worksheet turns into save-as,
 * which runs the export action and cancels the monitor when the worksheet stays temporary. Context
 * toolbars find the editor through getAdapter, with no database object selected.
 */
package com.dell.galtavel.editor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.ui.GaltavelUiPlugin;
import com.dell.galtavel.ui.actions.ExportSqlToFileAction;
import com.dell.galtavel.ui.actions.IContextToolBarSelection;
import com.dell.galtavel.ui.editors.IGaltavelEditor;
import com.dell.galtavel.ui.execution.ResultPanel;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.sourceviewer.ITeeSourceViewer;

/**
 * The SQL worksheet: plain SQL text on a connection, either new (temporary) or on a file. A file
 * handed over as an {@link IURIEditorInput} is opened as a {@link SqlEditorInput} on the active
 * connection.
 */
public class SqlWorksheetEditor extends TextEditor implements ISourceEditor, IGaltavelEditor, IContextToolBarSelection {

    public static final String ID = "com.dell.galtavel.GaltavelSqlWorksheet"; //$NON-NLS-1$

    /**
     * Created in createPartControl, so null before the part's controls exist.
     */
    private ResultPanel results;

    public SqlWorksheetEditor() {
        // Set in the constructor so the provider exists before any input arrives.
        setDocumentProvider(new SqlDocumentProvider());
    }

    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {
        if (input instanceof IURIEditorInput) {
            // A URI input becomes a file input on whatever connection is active, which may be
            // null; new File requires a file: URI.
            input = new SqlEditorInput(ActiveConnectionService.getDefault().getConnector(),
                    new File(((IURIEditorInput) input).getURI()));
        }
        super.doSetInput(input);
    }

    /**
     * The text above, the results of the last statement below.
     */
    @Override
    public void createPartControl(Composite parent) {
        SashForm sash = new SashForm(parent, SWT.VERTICAL);
        Composite text = new Composite(sash, SWT.NONE);
        // FillLayout lets the text editor's controls fill the upper pane.
        text.setLayout(new FillLayout());
        super.createPartControl(text);
        results = new ResultPanel(sash);
        // The text takes three quarters of the height, the results one quarter.
        sash.setWeights(3, 1);
    }

    public ResultPanel getResults() {
        return results;
    }

    @Override
    protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
        // Making a TeeSourceViewer here keeps getSrcViewer's cast valid; the decoration support
        // call ties rulers and highlighting to this viewer.
        ISourceViewer viewer = new TeeSourceViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);
        getSourceViewerDecorationSupport(viewer);
        return viewer;
    }

    @Override
    public ITeeSourceViewer getSrcViewer() {
        return (ITeeSourceViewer) getSourceViewer();
    }

    @Override
    public IConnector getConnector() {
        IEditorInput input = getEditorInput();
        // Null for any input that is not a SqlEditorInput.
        return input instanceof SqlEditorInput ? ((SqlEditorInput) input).getConnector() : null;
    }

    /**
     * A temporary worksheet is saved to a file chosen by the user.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
        // The cast relies on doSetInput having turned URI inputs into SqlEditorInputs.
        if (((SqlEditorInput) getEditorInput()).isTemporary()) {
            performSaveAs(monitor);
        } else {
            super.doSave(monitor);
        }
    }

    /**
     * Writes the text to a file chosen by the user, which becomes the input. The monitor is
     * cancelled when a temporary worksheet stays unsaved.
     */
    @Override
    protected void performSaveAs(IProgressMonitor monitor) {
        new ExportSqlToFileAction(this, getSrcViewer(), GaltavelUiPlugin.getSettings(SqlWorksheetEditor.class, "saveToFile")).run(); //$NON-NLS-1$
        // If the worksheet is still temporary after the action, nothing was saved, and the
        // cancelled monitor tells the caller so.
        if (monitor != null && ((SqlEditorInput) getEditorInput()).isTemporary()) {
            monitor.setCanceled(true);
        }
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == IContextToolBarSelection.class) {
            // Context toolbars get the editor itself.
            return adapter.cast(this);
        }
        return super.getAdapter(adapter);
    }

    /**
     * A worksheet has no database object selected.
     */
    @Override
    public Object getSelectedDbo() {
        return null;
    }

    @Override
    public String getSelectedDboExtendedInfo() {
        return ""; //$NON-NLS-1$
    }

    /**
     * A plain SourceViewer that also counts as an ITeeSourceViewer.
     */
    private static class TeeSourceViewer extends SourceViewer implements ITeeSourceViewer {

        TeeSourceViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler overviewRuler, boolean showOverview, int styles) {
            super(parent, ruler, overviewRuler, showOverview, styles);
        }
    }

    /**
     * Documents of {@link SqlEditorInput}s: the file's text (UTF-8) or the initial text of a
     * temporary worksheet.
     */
    private static class SqlDocumentProvider extends AbstractDocumentProvider {

        @Override
        protected IDocument createDocument(Object element) throws CoreException {
            SqlEditorInput input = (SqlEditorInput) element;
            if (input.isTemporary()) {
                // A temporary worksheet's document holds its initial text.
                return new Document(input.getText());
            }
            try {
                // The whole file is read as UTF-8; a read failure becomes a CoreException naming
                // the file.
                return new Document(new String(Files.readAllBytes(input.getFile().toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new CoreException(Status.error("Cannot read " + input.getFile(), e)); //$NON-NLS-1$
            }
        }

        @Override
        protected IAnnotationModel createAnnotationModel(Object element) {
            // No annotation model, so the text carries no markers.
            return null;
        }

        @Override
        protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
                throws CoreException {
            File file = ((SqlEditorInput) element).getFile();
            try {
                // Reached through doSave only for file-backed inputs; writeString writes UTF-8,
                // which matches the read, and replaces the file whatever overwrite says.
                Files.writeString(file.toPath(), document.get());
            } catch (IOException e) {
                throw new CoreException(Status.error("Cannot write " + file, e)); //$NON-NLS-1$
            }
        }

        @Override
        protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
            // With no runner the provider runs its operations directly in the calling thread.
            return null;
        }

        @Override
        public boolean isReadOnly(Object element) {
            // Every document can be edited and saved.
            return false;
        }

        @Override
        public boolean isModifiable(Object element) {
            return true;
        }
    }
}
