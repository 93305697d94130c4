package com.dell.galtavel.ui.sourceviewer;

import org.eclipse.jface.text.source.ISourceViewer;

/**
 * The source viewer of the program's SQL editors.
 */
public interface ITeeSourceViewer extends ISourceViewer {
}
