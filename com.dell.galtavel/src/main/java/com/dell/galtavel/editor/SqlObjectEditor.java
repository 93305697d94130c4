package com.dell.galtavel.editor;

/**
 * The editor of one stored object's source, a worksheet of its own kind.
 */
public class SqlObjectEditor extends SqlWorksheetEditor {

    public static final String ID = "com.dell.galtavel.SqlObjectEditor"; //$NON-NLS-1$
}
