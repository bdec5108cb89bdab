/*
 * Holds shared constants: a preferences key, the title of the document settings screen, and three
 * distinct integer ids for settings and menu actions.
 */
package ec.net.prokontik.offline.util;

public class AppSettingsUtil {

    public static final String DOC_IN_USE_PREFS = "docsInUse";
    public static final String DOCUMENT_SETTINGS_TITLE = "Podešavanje dokumenata";
    public static final int DOCUMENTS_SETTINGS_ID = 1;
    public static final int OPTIONS_SEARCH_CITY = 2;
    public static final int ACTION_LOGOUT = 3;
}
