package com.dell.galtavel.ui.views;

/**
 * The views of the View menu, with their ids and names.
 */
public enum ViewConstant {
    OUTLINE("org.eclipse.ui.views.ContentOutline", "Outline"), //$NON-NLS-1$ //$NON-NLS-2$
    DB_PROBLEMS("com.dell.galtavel.view.SqlProblems", "SQL Problems"), //$NON-NLS-1$ //$NON-NLS-2$
    PLSQL_PROBLEMS("com.dell.galtavel.view.PlSqlProblems", "PL/SQL Problems"), //$NON-NLS-1$ //$NON-NLS-2$
    PROGRESS_MONITOR("org.eclipse.ui.views.ProgressView", "Progress Monitor"), //$NON-NLS-1$ //$NON-NLS-2$
    SQL_MONITOR("com.dell.galtavel.view.SqlMonitor", "SQL Monitor"), //$NON-NLS-1$ //$NON-NLS-2$
    RUN_STORED_PROCEDURE("com.dell.galtavel.view.RunStoredProcedure", "Run Stored Procedure"), //$NON-NLS-1$ //$NON-NLS-2$
    SQL_RECALL("com.dell.galtavel.view.SqlRecall", "SQL Recall"), //$NON-NLS-1$ //$NON-NLS-2$
    SESSION("com.dell.galtavel.view.Session", "Session"), //$NON-NLS-1$ //$NON-NLS-2$
    QUICK_DOC("com.dell.galtavel.view.QuickDoc", "Quick Doc"), //$NON-NLS-1$ //$NON-NLS-2$
    DBMS_OUTPUT("com.dell.galtavel.view.DbmsOutput", "DBMS Output"), //$NON-NLS-1$ //$NON-NLS-2$
    ORACLE_PARAMETERS("com.dell.galtavel.view.OracleParameters", "Oracle Parameters"), //$NON-NLS-1$ //$NON-NLS-2$
    DEPENDENCIES("com.dell.galtavel.view.Dependencies", "Dependencies"), //$NON-NLS-1$ //$NON-NLS-2$
    SEARCH("org.eclipse.search.ui.views.SearchView", "Search"), //$NON-NLS-1$ //$NON-NLS-2$
    DB_CONSOLE("com.dell.galtavel.view.DbConsole", "DB Console"), //$NON-NLS-1$ //$NON-NLS-2$
    CONNECTIONS("com.dell.galtavel.view.connection.view.ConnectionsView", "Connections"); //$NON-NLS-1$ //$NON-NLS-2$

    private final String id;
    private final String nameView;

    ViewConstant(String id, String nameView) {
        this.id = id;
        this.nameView = nameView;
    }

    public String getId() {
        return id;
    }

    public String getNameView() {
        return nameView;
    }
}
