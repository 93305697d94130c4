/*
 * Holds the dialog texts; the static block has NLS fill each public String field from the property
 * of the same name.
 */
package com.dell.galtavel.messages;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of dialogs, read from com/dell/galtavel/messages/DialogMessages.properties.
 */
public class DialogMessages extends NLS {

    private static final String BUNDLE_NAME = "com.dell.galtavel.messages.DialogMessages"; //$NON-NLS-1$

    public static String NewConnectionDialog_MessageConnectionOk;
    public static String NewConnectionDialog_MessageCanceled;
    public static String NewConnectionDialog_MessageConnectionHasFailed;

    static {
        NLS.initializeMessages(BUNDLE_NAME, DialogMessages.class);
    }

    /**
     * No instances are needed, since every member is static.
     */
    private DialogMessages() {
    }
}
