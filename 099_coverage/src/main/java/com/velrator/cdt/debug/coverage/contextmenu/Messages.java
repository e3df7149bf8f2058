/*
 * Holds the localized texts for the coverage context menu, its dialogs and the coverage result
 * job. The messages bundle fills each public static String field when the class is first loaded,
 * and callers then read the fields directly.
 */
package com.velrator.cdt.debug.coverage.contextmenu;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * Base name of the properties bundle, resolved as messages.properties and its locale variants
     * in this package.
     */
    private static final String BUNDLE_NAME =
            "com.velrator.cdt.debug.coverage.contextmenu.messages";

    //Menu Item:
    public static String menuItem_AddRange;

    public static String menuItem_EditRange;

    public static String menuItem_DeleteRange;

    public static String menuItem_TypeOfFile;

    public static String menuItem_AddFile;

    public static String menuItem_DeleteFile;

    public static String menuItem_CoverageItemEnabled;

    public static String menuItem_GetCoverageBinaryJob;

    public static String menuItem_CoverageSettings;

    public static String menuItem_ClearData;

    public static String menuItem_ClearData_Question;

    public static String menuItem_ClearData_Question_IconPath;

    public static String menuItem_ClearData_Question_IconName;

    public static String menuItem_ClearData_Question_TittleDialog;

    public static String menuItem_LoadCoverageData_FileType;

    public static String menuItem_LoadCoverageData;

    public static String menuItem_SaveCoverageData;

    public static String menuItem_WarningAutoRangeTitle;

    public static String menuItem_WarningEnableOutOfAutoRange;

    public static String menuItem_WarningAutoRange_IconPath;

    public static String menuItem_WarningAutoRange_IconName;

    public static String coverageResultJobTitle;

    static {

        // Runs once when the class is initialized and gives each field the value of the bundle key
        // with exactly the same name, so renaming a field means renaming its key too.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {

    }

}
