package com.velrator.cdt.synergy.utility.wizards.ui.exportpack;

/**
 * Holds constants only and cannot be instantiated. The KEY_ values are string keys identifying
 * module files, linked parent packs, new user components and module descriptions.
 */
public class ExportUserPackConstants {

    // -----------------------
    // Member Fields
    // -----------------------

    /** Key for original module resource file */
    public static final String KEY_ORIGINAL_MODULE_FILE_RESOURCE = "ORIGINAL_FILE_SOURCE";

    /** Key for composite conditions linked pack id */
    public static final String KEY_CONDITION_PARENTPACK_SHORTNAME = "CONDITON_PARENT_PACK";

    /** Key for converted user packs to add module */
    public static final String KEY_NEW_USER_COMPONENT = "NEW_USER_COMPONENT";

    /** Key for converted user packs to add module description */
    public static final String KEY_MODULE_DESCRIPTION_FILE = "MODULE_DESCRIPTION";

    /** Placeholder optional text */
    public static final String OPTIONAL_TEXT = "<Optional>";

    /** Separator for condition keys */
    public static final String CONDITION_KEY_SEPARATOR = "|";

    // -----------------------
    // Constructor
    // -----------------------
    private ExportUserPackConstants() {
        super();
    }

}
