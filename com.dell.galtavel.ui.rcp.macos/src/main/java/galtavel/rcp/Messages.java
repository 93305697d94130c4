/*
 * Holds the localized UI strings of this plug-in as public static fields that NLS fills in when
 * the class is first loaded. Each field name is the key looked up in the messages properties
 * bundle, so renaming a field also requires renaming its key in every locale file. Callers read
 * the fields directly, for example Messages.PreferencesDialog_General, and never create an
 * instance.
 */
package galtavel.rcp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * Resolved on the class path as galtavel/rcp/messages.properties, with locale-specific variants
     * chosen by NLS.
     */
    private static final String BUNDLE_NAME = "galtavel.rcp.messages"; //$NON-NLS-1$

    /**
     * Every field below must match a properties key exactly, including case and underscores; a
     * field whose key is absent does not receive translated text, and NLS reports it as missing.
     */
    public static String ChooseConnectionsDialog_ButtonAll_Text;
    public static String ChooseConnectionsDialog_ButtonChoose_Text;
    public static String ChooseConnectionsDialog_ButtonClose_Text;
    public static String ChooseConnectionsDialog_ButtonDisconnect_Text;
    public static String ChooseConnectionsDialog_ButtonProperties_Text;
    public static String ChooseConnectionsDialog_ColumnConnectionString_Title;
    public static String ChooseConnectionsDialog_ColumnName_Title;
    public static String ChooseConnectionsDialog_ColumnPlatform_Title;
    public static String ChooseConnectionsDialog_FilterButtonMongoDb_Text;
    public static String ChooseConnectionsDialog_FilterButtonMySql_Text;
    public static String ChooseConnectionsDialog_FilterButtonOracle_Text;
    public static String ChooseConnectionsDialog_FilterButtonPostgre_Text;
    public static String ChooseConnectionsDialog_LabelFilter_Text;
    public static String ConnectionsTreeViewer_ButtonAdd_Text;
    public static String ConnectionsTreeViewer_ButtonRemove_Text;
    public static String ConnectionsTreeViewer_Question_RemoveConnection;
    public static String PreferencesDialog_Advanced;
    public static String PreferencesDialog_Appearance;
    public static String PreferencesDialog_Assist;
    public static String PreferencesDialog_Connections;
    public static String PreferencesDialog_Databases;
    public static String PreferencesDialog_ErrorOpening;
    public static String PreferencesDialog_Export;
    public static String PreferencesDialog_Formatter;
    public static String PreferencesDialog_General;
    public static String PreferencesDialog_GridOptions;
    public static String PreferencesDialog_MySql;
    public static String PreferencesDialog_MongoDb;
    public static String PreferencesDialog_OracleDatabase;
    public static String PreferencesDialog_PostgreSql;
    public static String PreferencesDialog_UserFeedback;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The class only carries static fields filled by NLS, so it is never instantiated.
     */
    private Messages() {
    }
}
