package com.dell.galtavel.editor;

import org.eclipse.ui.IReusableEditor;

import com.dell.galtavel.ui.sourceviewer.ITeeSourceViewer;

/**
 * An editor of SQL source. Its input can be replaced, e.g. by one on the file the text was saved
 * to.
 */
public interface ISourceEditor extends IReusableEditor {

    ITeeSourceViewer getSrcViewer();
}
