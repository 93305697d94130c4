/*
 * Shows a DatabaseSearchQuery's objects in the Search view as a flat list, with both viewer kinds
 * set up the same way and the whole viewer refreshed on any change. Showing a match opens the
 * object's detail worksheet.
 */
package com.dell.galtavel.detailbrowser.search;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.search.ui.text.Match;

import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.detailbrowser.ObjectDetail;

/**
 * Lists the objects found by a {@link DatabaseSearchQuery} in the Search view; opening one shows
 * its detail.
 */
public class DatabaseSearchResultPage extends AbstractTextSearchViewPage {

    public DatabaseSearchResultPage() {
        // Only the flat layout is offered.
        super(FLAG_LAYOUT_FLAT);
    }

    @Override
    protected void elementsChanged(Object[] objects) {
        // The whole viewer is refreshed instead of the changed elements only.
        getViewer().refresh();
    }

    @Override
    protected void clear() {
        getViewer().refresh();
    }

    @Override
    protected void configureTreeViewer(TreeViewer viewer) {
        configure(viewer);
    }

    @Override
    protected void configureTableViewer(TableViewer viewer) {
        configure(viewer);
    }

    @Override
    protected void showMatch(Match match, int currentOffset, int currentLength, boolean activate) {
        // ObjectDetail describes the object on the connection active at that moment.
        ObjectDetail.open((DbObject) match.getElement());
    }

    private void configure(StructuredViewer viewer) {
        viewer.setContentProvider(new ITreeContentProvider() {

            @Override
            public Object[] getElements(Object input) {
                // The input is the search result, and its elements are the matched DbObjects.
                return ((AbstractTextSearchResult) input).getElements();
            }

            @Override
            public Object[] getChildren(Object element) {
                // No element has children, so the tree behaves as a flat list.
                return new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return false;
            }
        });
        viewer.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                DbObject o = (DbObject) element;
                // For example "VIEW SALES.V_ORDERS".
                return o.getKind() + ' ' + o.getSchema() + '.' + o.getName();
            }
        });
    }
}
