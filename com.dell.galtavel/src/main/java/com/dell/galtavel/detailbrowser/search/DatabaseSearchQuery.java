/*
 * One object serves as both the query and its result, so getQuery and getSearchResult return this.
 * run clears the earlier matches and adds one Match per object from DboCatalog.search, whose
 * element is the DbObject and whose offset and length are zero, since no position in a file is
 * meant.
 */
package com.dell.galtavel.detailbrowser.search;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.IEditorMatchAdapter;
import org.eclipse.search.ui.text.IFileMatchAdapter;
import org.eclipse.search.ui.text.Match;

import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.detailbrowser.DboCatalog;

/**
 * A search for a text in the source of a connection's views and routines, and its result: one
 * match per object.
 */
public class DatabaseSearchQuery extends AbstractTextSearchResult implements ISearchQuery {

    private final IConnector connector;
    private final String text;

    public DatabaseSearchQuery(IConnector connector, String text) {
        this.connector = connector;
        this.text = text;
    }

    @Override
    public IStatus run(IProgressMonitor monitor) {
        // Cleared first so that a rerun does not add to the old matches.
        removeAll();
        try {
            // search logs on if needed and looks only in the connection's current schema.
            for (DbObject o : DboCatalog.search(connector, text)) {
                addMatch(new Match(o, 0, 0));
            }
            return Status.OK_STATUS;
        } catch (Exception e) {
            // The list comes back whole, so a failure leaves the result empty and becomes an error
            // status.
            return Status.error(e.getMessage(), e);
        }
    }

    @Override
    public String getLabel() {
        // For example "'total' in objects body of @localhost:5432/: 3 objects".
        return '\'' + text + "' in objects body of " + connector.getDisplayName() + ": " + getMatchCount() + " objects"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Override
    public String getTooltip() {
        return getLabel();
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public ISearchQuery getQuery() {
        return this;
    }

    @Override
    public boolean canRerun() {
        return true;
    }

    @Override
    public boolean canRunInBackground() {
        return true;
    }

    @Override
    public ISearchResult getSearchResult() {
        return this;
    }

    @Override
    public IEditorMatchAdapter getEditorMatchAdapter() {
        // Matches are not tied to editors or files, so neither adapter exists.
        return null;
    }

    @Override
    public IFileMatchAdapter getFileMatchAdapter() {
        return null;
    }
}
