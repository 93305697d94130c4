/*
 * Holds the preference page texts, each filled by NLS from the property named like its field.
 */
package com.dell.galtavel.messages;

import org.eclipse.osgi.util.NLS;

public class PreferenceMessages extends NLS {

    private static final String BUNDLE_NAME = "com.dell.galtavel.messages.PreferenceMessages"; //$NON-NLS-1$

    /**
     * The key is this exact spelling, so the properties file must match it.
     */
    public static String AutoActivationDelat_Title;
    public static String QueryTimeoutSettings_Title;
    public static String NumberOfFetchedRows;
    public static String NumberOfDigitsAfterDecimal_Title;

    static {
        NLS.initializeMessages(BUNDLE_NAME, PreferenceMessages.class);
    }

    private PreferenceMessages() {
    }
}
