/*
 * Gives the pages package its localized strings: dialog labels, column headers, validation
 * messages and page names. Loading the class runs NLS.initializeMessages, which assigns each
 * public static String field the bundle value whose key equals the field name. All fields are
 * static and are filled once, when the class is loaded.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the pages bundle. It is separate from the editors bundle, so keys with the same
     * name in the two packages do not clash.
     */
    public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.settingseditor.internal.pages.messages"; //$NON-NLS-1$

    /**
     * Label text shown above the URL field in DialogURL.
     */
    public static String DialogURL_SpecifyUrl;

    /**
     * Field names are bundle keys, so a field added here must also get a key in the properties
     * files, and a rename must be done in both places.
     */
    public static String NewPartitionDialog_Group_MemoryPartition;
    public static String NewPartitionDialog_Group_MemoryResource;
    public static String NewPartitionDialog_Label_Core;
    public static String NewPartitionDialog_Label_Name;
    public static String NewPartitionDialog_Label_Security;
    public static String NewPartitionDialog_Label_Size;
    public static String NewPartitionDialog_Label_Start;
    /**
     * Message fields like these are plain strings; any argument substitution is left to the code
     * that shows them.
     */
    public static String NewPartitionDialog_Message_InvalidName;
    public static String NewPartitionDialog_Message_InvalidSize;
    public static String NewPartitionDialog_Message_InvalidStart;
    public static String NewPartitionDialog_Title;

    /**
     * Group of keys sharing the PageAdjustments prefix; each prefix groups the strings of one page
     * or dialog.
     */
    public static String PageAdjustments_Column_Fix;
    public static String PageAdjustments_Column_Module;
    public static String PageAdjustments_Column_Property;
    public static String PageAdjustments_Error_PrecedingBundle;
    public static String PageAdjustments_Error_Title;
    public static String PageAdjustments_PageName;

    public static String PageErrors_Button_ResolvePlaceholders;
    public static String PageErrors_PageName;

    /**
     * The Button, Column and Message keys under this prefix are looked up independently; their
     * order here has no effect on loading.
     */
    public static String PageMemory_Button_AddPartition;
    public static String PageMemory_Button_ClearPartitions;
    public static String PageMemory_Button_RemovePartition;
    public static String PageMemory_Button_SortPartitions;
    public static String PageMemory_Column_Core;
    public static String PageMemory_Column_Name;
    public static String PageMemory_Column_Security;
    public static String PageMemory_Column_Size;
    public static String PageMemory_Column_Start;
    public static String PageMemory_Dialog_Confirmation;
    public static String PageMemory_Dialog_Error;
    public static String PageMemory_Message_ClearPartitions;
    public static String PageMemory_Message_DuplicateName;
    public static String PageMemory_Message_InvalidAddressOrder;
    public static String PageMemory_Message_InvalidAlignment;
    public static String PageMemory_Message_InvalidCore;
    public static String PageMemory_Message_InvalidNumberFormat;
    public static String PageMemory_Message_InvalidName;
    public static String PageMemory_Message_InvalidSecurity;
    public static String PageMemory_Message_InvalidSecurityOrder;
    public static String PageMemory_Message_InvalidSecurityOrderAlias;
    public static String PageMemory_Message_OutOfBound;
    public static String PageMemory_Message_Overlap;
    public static String PageMemory_Message_OverlapAlias;
    public static String PageMemory_Message_OverlapConflict;
    public static String PageMemory_Message_RemovePartition;
    public static String PageMemory_PageName;
    /**
     * Four display strings, one per security value listed under the PageMemory prefix.
     */
    public static String PageMemory_Security_Non_Secure;
    public static String PageMemory_Security_Non_Secure_Callable;
    public static String PageMemory_Security_Secure;
    public static String PageMemory_Security_Undefined;

    /**
     * Keys under the PageSummary prefix, including tooltips and project type labels.
     */
    public static String PageSummary_CppProjects;
    public static String PageSummary_Link_FspDocs_Tooltip;
    public static String PageSummary_Link_SupportPage_Tooltip;
    public static String PageSummary_Link_Information_Tooltip;
    public static String PageSummary_OpenProject;
    public static String PageSummary_OpenProjectSbdError;
    public static String PageSummary_PageDescription;
    public static String PageSummary_PageName;
    public static String PageSummary_ProjectHeading;
    public static String PageSummary_ProjectTypeFlat;
    public static String PageSummary_ProjectTypeNonSecure;
    public static String PageSummary_ProjectTypeSecure;
    public static String PageSummary_ProjectTypeSolution;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor: the class exists only for its static fields.
     */
    private Messages() {
    }
}
