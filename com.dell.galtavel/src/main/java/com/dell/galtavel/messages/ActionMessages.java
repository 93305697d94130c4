/*
 * Holds the action texts; NLS.initializeMessages fills each public static String field from the
 * property whose key equals the field's name.
 */
package com.dell.galtavel.messages;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of actions, read from com/dell/galtavel/messages/ActionMessages.properties.
 */
public class ActionMessages extends NLS {

    private static final String BUNDLE_NAME = "com.dell.galtavel.messages.ActionMessages"; //$NON-NLS-1$

    public static String ResetPerspective_ActionName;
    public static String ResetPerspective_Tooltip;
    public static String Compile_ActionName;
    public static String CompileDebug_ActionName;
    public static String Run_ActionName;
    public static String RunAgain_ActionName;
    public static String Execute_ActionName;
    public static String Execute_Tooltip;
    /**
     * The key is matched exactly, so the properties file must keep the lowercase a of this name.
     */
    public static String ExecuteAll_actionName;
    public static String ExecuteFromPosition_ActionName;
    public static String ExecuteToPosition_ActionName;
    public static String Explain_ActionName;
    public static String Profile_ActionName;
    public static String Cancel_ActionName;

    static {
        // Runs once, when the class is first used, before any field is read.
        NLS.initializeMessages(BUNDLE_NAME, ActionMessages.class);
    }

    private ActionMessages() {
    }
}
