package com.dell.galtavel.detailbrowser;

import com.dell.galtavel.model.IDbo;

/**
 * Shows a database object's detail.
 */
public final class ObjectDetail {

    private ObjectDetail() {
    }

    public static void open(IDbo dbo) {
        throw new UnsupportedOperationException(
            "Finding database objects: Open Database Object Quickly, the object detail, and Find Text in Objects Body"); //$NON-NLS-1$
    }
}
